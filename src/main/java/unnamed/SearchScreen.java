package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

// PLACEHOLDER (issue 9): the MIDlet's screens.
public class SearchScreen extends MIDlet {
    public DictionaryManager manager;
    public SortedEntries results;
    public Progress progress = new Progress();
    public StringItem resultPanel;
    public ChoiceGroup variantChoice;
    public Object currentNode;
    public boolean addMode;

    private Form loadingForm, searchForm, resultForm, dictDetails;
    private TextField txtWord, txtDictName, dictPath, dictEncoding;
    private StringItem statusItem;
    private List resultList, fileBrowser;

    public static final class Progress {
        public int total;

        public void start(Item panel, String label) {
        }

        public void setListener(Progressable listener) {
        }
    }

    public void startApp() {
        new SearchTask(this).run();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void switchDisplayable(Alert alert, Displayable next) {
        if (alert == null) {
            getDisplay().setCurrent(next);
        } else {
            getDisplay().setCurrent(alert, next);
        }
    }

    public void pubSwitchToPreviousDisplayable() {
        switchDisplayable(null, getSearchForm());
    }

    public String getLocalizedString(String key) {
        return key;
    }

    public Form getLoadingFrom() {
        if (loadingForm == null) {
            loadingForm = new Form("Loading");
        }
        return loadingForm;
    }

    public Form getSearchForm() {
        if (searchForm == null) {
            searchForm = new Form("Search");
            searchForm.append(getTxtWord());
            searchForm.append(getStatusItem());
            resultPanel = new StringItem("", "");
            searchForm.append(resultPanel);
        }
        return searchForm;
    }

    public TextField getTxtWord() {
        if (txtWord == null) {
            txtWord = new TextField("Word", "", 64, TextField.ANY);
        }
        return txtWord;
    }

    public StringItem getStatusItem() {
        if (statusItem == null) {
            statusItem = new StringItem("", "");
        }
        return statusItem;
    }

    public Form getResultForm() {
        if (resultForm == null) {
            resultForm = new Form("Result");
        }
        return resultForm;
    }

    public static List getResultList(SearchScreen screen) {
        if (screen.resultList == null) {
            screen.resultList = new List("Results", List.IMPLICIT);
        }
        return screen.resultList;
    }

    public void showEntry(DictEntry entry) {
    }

    public void addResult(AbstractFileBrowser file) {
    }

    public Form getDictDetails() {
        if (dictDetails == null) {
            dictDetails = new Form("Dictionary");
        }
        return dictDetails;
    }

    public TextField getTxtDictName() {
        if (txtDictName == null) {
            txtDictName = new TextField("Name", "", 64, TextField.ANY);
        }
        return txtDictName;
    }

    public TextField getDictPath() {
        if (dictPath == null) {
            dictPath = new TextField("Path", "", 256, TextField.ANY);
        }
        return dictPath;
    }

    public TextField getDictEncoding() {
        if (dictEncoding == null) {
            dictEncoding = new TextField("Charset", "", 32, TextField.ANY);
        }
        return dictEncoding;
    }

    public Object createFileBrowser() {
        return null;
    }

    public List getFileBrowser() {
        if (fileBrowser == null) {
            fileBrowser = new List("Files", List.IMPLICIT);
        }
        return fileBrowser;
    }

    public void NotifyAllDone() {
    }

    public void NotifyStartingLoadDict(String label, boolean disabled) {
    }

    public void NotifyNewDict(String label, boolean disabled) {
    }

    public void NotifyEndingLoadDict(String label, boolean disabled) {
    }
}
