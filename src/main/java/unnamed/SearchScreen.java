package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the search form, the result list and result form, the dictionaries list with its
 * details form and file browser, and the keys form. Each screen is built by its getter on first
 * use; every command comes to commandAction.
 */
public class SearchScreen extends MIDlet implements CommandListener, ItemCommandListener {
    /**
     * The KeySettings names, in the order of the keys form's fields.
     */
    private static final String[] KEY_NAMES = {"extendStartKey", "compactStartKey", "extendEndKey", "compactEndKey", "fireKey1", "upKey", "downKey", "leftKey", "rightKey", "headKey", "pageUpKey", "pageDownKey", "fireKey2", "scrollWidth", "breakWord"};	//$NON-NLS-1$

    public DictionaryManager manager;
    public SortedEntries results;
    public Progress progress = new Progress();
    public Gauge progressGauge;
    public ChoiceGroup variantChoice;
    /**
     * The folder the file browser lists; null lists the roots.
     */
    public ResourceStream currentNode;
    public boolean addMode;

    private ResourceChain strings;
    /**
     * The screens last switched to; the host's Display.getCurrent lags behind setCurrent.
     */
    private Displayable previous, shown;
    private Form loadingForm, searchForm, resultForm, dictDetails, keysForm;
    private TextField txtWord, txtDictName, dictPath, dictEncoding;
    TextField[] keyFields;
    ChoiceGroup formatChoice, keyChoice;
    private StringItem statusItem;
    private List resultList, fileBrowser, dictList;
    private KeyInputCanvas keyInputCanvas;
    /**
     * The file browser's entries, below its ".." row when currentNode is set.
     */
    private Vector nodes = new Vector();

    final Command exitCommand = new Command(getLocalizedString("exit"), Command.EXIT, 1);	//$NON-NLS-1$
    final Command searchCommand = new Command(getLocalizedString("search"), Command.OK, 1);	//$NON-NLS-1$
    final Command dictsCommand = new Command(getLocalizedString("dicts"), Command.SCREEN, 2);	//$NON-NLS-1$
    final Command keysCommand = new Command(getLocalizedString("keys"), Command.SCREEN, 3);	//$NON-NLS-1$
    final Command backCommand = new Command(getLocalizedString("back"), Command.BACK, 1);	//$NON-NLS-1$
    final Command openCommand = new Command(getLocalizedString("open"), Command.ITEM, 1);	//$NON-NLS-1$
    final Command addCommand = new Command(getLocalizedString("add"), Command.SCREEN, 1);	//$NON-NLS-1$
    final Command editCommand = new Command(getLocalizedString("edit"), Command.SCREEN, 2);	//$NON-NLS-1$
    final Command toggleCommand = new Command(getLocalizedString("toggle"), Command.SCREEN, 3);	//$NON-NLS-1$
    final Command upCommand = new Command(getLocalizedString("up"), Command.SCREEN, 4);	//$NON-NLS-1$
    final Command downCommand = new Command(getLocalizedString("down"), Command.SCREEN, 5);	//$NON-NLS-1$
    final Command removeCommand = new Command(getLocalizedString("remove"), Command.SCREEN, 6);	//$NON-NLS-1$
    final Command okCommand = new Command(getLocalizedString("OK"), Command.OK, 1);	//$NON-NLS-1$
    final Command browseCommand = new Command(getLocalizedString("browse"), Command.SCREEN, 2);	//$NON-NLS-1$
    final Command chooseCommand = new Command(getLocalizedString("choose"), Command.SCREEN, 2);	//$NON-NLS-1$
    final Command captureCommand = new Command(getLocalizedString("capture"), Command.SCREEN, 1);	//$NON-NLS-1$
    final Command saveCommand = new Command(getLocalizedString("save"), Command.OK, 1);	//$NON-NLS-1$

    /**
     * Shows lookup activity in the gauge it is started on, one step per dictionary merged, back
     * to 0 when the lookup is done, and hands every DictionaryManager event on to its listener.
     */
    public static final class Progress implements Progressable {
        public int total;
        private Gauge gauge;
        private Progressable listener;

        /**
         * total must be set first: it becomes the gauge's maximum.
         */
        public void start(Gauge gauge, String label) {
            this.gauge = gauge;
            gauge.setLabel(label);
            gauge.setMaxValue(total);
        }

        /**
         * Also registers this progress with the DictionaryManager instance.
         */
        public void setListener(Progressable listener) {
            this.listener = listener;
            DictionaryManager.getInstance().addListener(this);
        }

        public boolean loadingDict(AbstractFileBrowser file) {
            return listener.loadingDict(file);
        }

        public void increment() {
            gauge.setValue((gauge.getValue() + 1) % (total + 1));
            listener.increment();
        }

        public void reset() {
            gauge.setValue(0);
            listener.reset();
        }

        public void setStatus(String mes) {
            listener.setStatus(mes);
        }

        public void restoreStatus() {
            listener.restoreStatus();
        }
    }

    /**
     * Runs once: a resumed MIDlet keeps its screens and dictionaries.
     */
    public void startApp() {
        if (manager != null) {
            return;
        }
        new SearchTask(this).run();
        new Thread(new Runnable() {
            public void run() {
                manager.reloadDicts(SearchScreen.this, true);
            }
        }).start();
    }

    public void pauseApp() {
    }

    /**
     * Keeps the dictionary list, then closes every dictionary. The keys are kept by their Save.
     */
    public void destroyApp(boolean unconditional) {
        if (manager != null) {
            manager.saveDefaults();
            manager.releaseAll();
        }
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * The screen switched to before is kept for switchToPreviousDisplayable.
     */
    public void switchDisplayable(Alert alert, Displayable next) {
        previous = shown;
        shown = next;
        if (alert == null) {
            getDisplay().setCurrent(next);
        } else {
            getDisplay().setCurrent(alert, next);
        }
    }

    public void switchToPreviousDisplayable() {
        switchDisplayable(null, previous);
    }

    /**
     * Reads the "unnamed/strings" properties for the device locale; a key found in none gives the
     * key itself.
     */
    public String getLocalizedString(String key) {
        if (strings == null) {
            strings = ResourceChain.load("unnamed.strings", System.getProperty("microedition.locale"), SearchScreen.class, false);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        String value = strings.getString(key);
        return value == null ? key : value;
    }

    public Form getLoadingForm() {
        if (loadingForm == null) {
            loadingForm = new Form(getLocalizedString("loadingdicts"));	//$NON-NLS-1$
        }
        return loadingForm;
    }

    /**
     * The word, the status and the progress gauge.
     */
    public Form getSearchForm() {
        if (searchForm == null) {
            searchForm = new Form(getLocalizedString("title"));	//$NON-NLS-1$
            searchForm.append(getTxtWord());
            searchForm.append(getStatusItem());
            progressGauge = new Gauge(null, false, 1, 0);
            searchForm.append(progressGauge);
            searchForm.addCommand(searchCommand);
            searchForm.addCommand(dictsCommand);
            searchForm.addCommand(keysCommand);
            searchForm.addCommand(exitCommand);
            searchForm.setCommandListener(this);
        }
        return searchForm;
    }

    public TextField getTxtWord() {
        if (txtWord == null) {
            txtWord = new TextField(getLocalizedString("word"), "", 64, TextField.ANY);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        return txtWord;
    }

    public StringItem getStatusItem() {
        if (statusItem == null) {
            statusItem = new StringItem(null, "");	//$NON-NLS-1$
        }
        return statusItem;
    }

    /**
     * Item 0 is variantChoice; the definition shown follows it.
     */
    public Form getResultForm() {
        if (resultForm == null) {
            resultForm = new Form("");	//$NON-NLS-1$
            variantChoice = new ChoiceGroup(getLocalizedString("dictionary"), Choice.EXCLUSIVE);	//$NON-NLS-1$
            resultForm.append(variantChoice);
            resultForm.addCommand(backCommand);
            resultForm.setCommandListener(this);
            resultForm.setItemStateListener(new ResultItemListener(this));
        }
        return resultForm;
    }

    public static List getResultList(SearchScreen screen) {
        if (screen.resultList == null) {
            screen.resultList = new List("", List.IMPLICIT);	//$NON-NLS-1$
            screen.resultList.setSelectCommand(screen.openCommand);
            screen.resultList.addCommand(screen.backCommand);
            screen.resultList.setCommandListener(screen);
        }
        return screen.resultList;
    }

    /**
     * Appends the entry's definition to the result form, below variantChoice.
     */
    public void showEntry(DictEntry entry) {
        getResultForm().setTitle(entry.getName());
        getResultForm().append(new StringItem(null, entry.getDefinition().getText()));
    }

    /**
     * A dictionary is being loaded for a lookup: its label shows in the status.
     */
    public void loadingDict(AbstractFileBrowser file) {
        getStatusItem().setText(file.label);
    }

    /**
     * Name, path, charset and format of the dictionary being added or edited.
     */
    public Form getDictDetails() {
        if (dictDetails == null) {
            dictDetails = new Form("");	//$NON-NLS-1$
            dictDetails.append(getTxtDictName());
            dictDetails.append(getDictPath());
            dictDetails.append(getDictEncoding());
            formatChoice = new ChoiceGroup(getLocalizedString("format"), Choice.POPUP);	//$NON-NLS-1$
            for (int i = 0; i < DictionaryManager.getFormatCount(); i++) {
                formatChoice.append(DictionaryManager.getFormat(i).getFormatName(), null);
            }
            dictDetails.append(formatChoice);
            dictDetails.addCommand(okCommand);
            dictDetails.addCommand(browseCommand);
            dictDetails.addCommand(backCommand);
            dictDetails.setCommandListener(this);
        }
        return dictDetails;
    }

    public TextField getTxtDictName() {
        if (txtDictName == null) {
            txtDictName = new TextField(getLocalizedString("name"), "", 64, TextField.ANY);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        return txtDictName;
    }

    public TextField getDictPath() {
        if (dictPath == null) {
            dictPath = new TextField(getLocalizedString("path"), "", 256, TextField.ANY);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        return dictPath;
    }

    public TextField getDictEncoding() {
        if (dictEncoding == null) {
            dictEncoding = new TextField(getLocalizedString("charset"), "", 32, TextField.ANY);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        return dictEncoding;
    }

    /**
     * Fills the file browser with the entries of currentNode, or with every root when it is null,
     * and gives currentNode back. Below a root the first row is ".." and folders end with "/".
     */
    public ResourceStream fillFileBrowser() {
        List list = getFileBrowser();
        list.deleteAll();
        try {
            nodes = currentNode == null ? ConnectionFactory.listRoots() : currentNode.listChildren();
            list.setTitle(currentNode == null ? "/" : currentNode.getPath());	//$NON-NLS-1$
            if (currentNode != null) {
                list.append("..", null);	//$NON-NLS-1$
            }
            for (int i = 0; i < nodes.size(); i++) {
                ResourceStream node = (ResourceStream) nodes.elementAt(i);
                list.append(currentNode == null ? node.getPath() : node.getName() + (node.isDirectory() && !node.getName().endsWith("/") ? "/" : ""), null);	//$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (IOException e) {
            e.printStackTrace();
            nodes = new Vector();
        }
        return currentNode;
    }

    public List getFileBrowser() {
        if (fileBrowser == null) {
            fileBrowser = new List("", List.IMPLICIT);	//$NON-NLS-1$
            fileBrowser.setSelectCommand(openCommand);
            fileBrowser.addCommand(chooseCommand);
            fileBrowser.addCommand(backCommand);
            fileBrowser.setCommandListener(this);
        }
        return fileBrowser;
    }

    /**
     * The loaded dictionaries, "[x]" before those searched.
     */
    private List getDictList() {
        if (dictList == null) {
            dictList = new List(getLocalizedString("dicts"), List.IMPLICIT);	//$NON-NLS-1$
            dictList.addCommand(addCommand);
            dictList.addCommand(editCommand);
            dictList.addCommand(toggleCommand);
            dictList.addCommand(upCommand);
            dictList.addCommand(downCommand);
            dictList.addCommand(removeCommand);
            dictList.addCommand(backCommand);
            dictList.setCommandListener(this);
        }
        return dictList;
    }

    /**
     * Keeps the dictionary list, then shows it with row selected.
     */
    private void showDicts(int selected) {
        manager.saveDefaults();
        List list = getDictList();
        list.deleteAll();
        for (int i = 0; i < manager.getDictCount(); i++) {
            list.append((manager.getDict(i).enabled ? "[x] " : "[ ] ") + manager.getDict(i).label, null);	//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (selected >= 0 && selected < list.size()) {
            list.setSelectedIndex(selected, true);
        }
        switchDisplayable(null, list);
    }

    /**
     * One numeric field per KeySettings name, read from PrefsSettings. Each field's item command
     * captures a key for it; the form's own Capture command does so for the field keyChoice
     * names, since a host may show no item commands (MicroEmulator does not).
     */
    private Form getKeysForm() {
        if (keysForm == null) {
            keysForm = new Form(getLocalizedString("keys"));	//$NON-NLS-1$
            keyChoice = new ChoiceGroup(getLocalizedString("capture"), Choice.POPUP);	//$NON-NLS-1$
            keysForm.append(keyChoice);
            keyFields = new TextField[KEY_NAMES.length];
            int[] values = toArray(KeySettings.getKeySettings(PrefsSettings.getInstance()));
            for (int i = 0; i < KEY_NAMES.length; i++) {
                keyChoice.append(getLocalizedString(KEY_NAMES[i]), null);
                keyFields[i] = new TextField(getLocalizedString(KEY_NAMES[i]), String.valueOf(values[i]), 8, TextField.NUMERIC);
                keyFields[i].setDefaultCommand(captureCommand);
                keyFields[i].setItemCommandListener(this);
                keysForm.append(keyFields[i]);
            }
            keysForm.addCommand(captureCommand);
            keysForm.addCommand(saveCommand);
            keysForm.addCommand(backCommand);
            keysForm.setCommandListener(this);
        }
        return keysForm;
    }

    private static int[] toArray(KeySettings.Keys k) {
        return new int[] {k.extendStartKey, k.compactStartKey, k.extendEndKey, k.compactEndKey, k.fireKey1, k.upKey, k.downKey, k.leftKey, k.rightKey, k.headKey, k.pageUpKey, k.pageDownKey, k.fireKey2, k.scrollWidth, k.breakWord};
    }

    /**
     * Writes the keys form into PrefsSettings and saves it; a field that is not a number keeps the
     * value held.
     */
    private void saveKeys() {
        PrefsSettings prefs = PrefsSettings.getInstance();
        KeySettings.Keys k = KeySettings.getKeySettings(prefs);
        int[] v = toArray(k);
        for (int i = 0; i < v.length; i++) {
            try {
                v[i] = Integer.parseInt(keyFields[i].getString());
            } catch (NumberFormatException e) {
                keyFields[i].setString(String.valueOf(v[i]));
            }
        }
        k.extendStartKey = v[0]; k.compactStartKey = v[1]; k.extendEndKey = v[2]; k.compactEndKey = v[3];
        k.fireKey1 = v[4]; k.upKey = v[5]; k.downKey = v[6]; k.leftKey = v[7]; k.rightKey = v[8];
        k.headKey = v[9]; k.pageUpKey = v[10]; k.pageDownKey = v[11]; k.fireKey2 = v[12];
        k.scrollWidth = v[13]; k.breakWord = v[14];
        KeySettings.setKeySettings(k, prefs);
        prefs.save(prefs.name);
    }

    public void NotifyAllDone() {
        getStatusItem().setText(manager.getDictCount() + " " + getLocalizedString("dictsloaded"));	//$NON-NLS-1$ //$NON-NLS-2$
        switchDisplayable(null, getSearchForm());
    }

    public void NotifyStartingLoadDict(String label, boolean disabled) {
        showLoading("loading", label, disabled);	//$NON-NLS-1$
    }

    public void NotifyNewDict(String label, boolean disabled) {
        showLoading("found", label, disabled);	//$NON-NLS-1$
    }

    public void NotifyEndingLoadDict(String label, boolean disabled) {
        showLoading("loaded", label, disabled);	//$NON-NLS-1$
    }

    private void showLoading(String key, String label, boolean disabled) {
        getStatusItem().setText(getLocalizedString(key) + " " + label + (disabled ? " (" + getLocalizedString("disabled") + ")" : ""));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    /**
     * Looks the word up off the UI thread and shows the result list with the word's row selected.
     */
    private void search() {
        final String word = getTxtWord().getString();
        new Thread(new Runnable() {
            public void run() {
                results = manager.lookup(word, null);
                getStatusItem().setText("");	//$NON-NLS-1$
                List list = getResultList(SearchScreen.this);
                list.deleteAll();
                list.setTitle(word);
                for (int i = 0; i < results.size(); i++) {
                    list.append(results.get(i).getName(), null);
                }
                if (results.size() == 0) {
                    switchDisplayable(new Alert(null, getLocalizedString("notfound"), null, AlertType.INFO), getSearchForm());	//$NON-NLS-1$
                } else {
                    list.setSelectedIndex(results.lastIndex, true);
                    switchDisplayable(null, list);
                }
            }
        }).start();
    }

    /**
     * Shows the selected row: its dictionaries in variantChoice, then the first one's definition.
     */
    private void openResult() {
        final int selected = getResultList(this).getSelectedIndex();
        new Thread(new Runnable() {
            public void run() {
                DictEntry row = results.get(selected);
                Form form = getResultForm();
                while (form.size() > 1) {
                    form.delete(form.size() - 1);
                }
                variantChoice.deleteAll();
                // An EntryGroup's variants are its entries; a single entry is its own only variant.
                for (int i = 0; i < Math.max(1, row.getVariantCount()); i++) {
                    variantChoice.append(row.select(i).getDict().label, null);
                }
                showEntry(row.select(0));
                switchDisplayable(null, form);
            }
        }).start();
    }

    /**
     * Adds the dictionary of the details form, or in edit mode puts it in place of the selected
     * one; one that cannot be opened leaves the list as it was and gives an alert.
     */
    private void saveDict() {
        String format = DictionaryManager.getFormat(formatChoice.getSelectedIndex()).getFormatName();
        int index = addMode ? -1 : getDictList().getSelectedIndex();
        AbstractFileBrowser old = index < 0 ? null : manager.getDict(index);
        manager.removeDict(index);
        AbstractFileBrowser dict = manager.createDict(getTxtDictName().getString(), getDictPath().getString(), format, getDictEncoding().getString());
        if (dict == null) {
            if (old != null) {
                manager.dicts.insertElementAt(old, index);
            }
            switchDisplayable(new Alert(null, getLocalizedString("cannotopen") + " " + getDictPath().getString(), null, AlertType.ERROR), getDictDetails());	//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        if (old != null) {
            dict.enabled = old.enabled;
            manager.dicts.removeElement(dict);
            manager.dicts.insertElementAt(dict, index);
        }
        showDicts(manager.dicts.indexOf(dict));
    }

    /**
     * The details form for the selected dictionary, in edit mode.
     */
    private void editDict() throws IOException {
        AbstractFileBrowser dict = manager.getDict(getDictList().getSelectedIndex());
        getDictDetails().setTitle(getLocalizedString("editdict"));	//$NON-NLS-1$
        getTxtDictName().setString(dict.label);
        getDictPath().setString(dict.source == null ? "" : dict.source.getPath());	//$NON-NLS-1$
        getDictEncoding().setString(dict.encoding);
        for (int i = 0; i < formatChoice.size(); i++) {
            if (formatChoice.getString(i).equals(dict.formatName)) {
                formatChoice.setSelectedIndex(i, true);
            }
        }
        addMode = false;
        currentNode = null;
        switchDisplayable(null, getDictDetails());
    }

    /**
     * The file browser's open: ".." goes up (from a root to the roots), a folder is entered and a
     * file is chosen.
     */
    private void openNode() throws IOException {
        int i = getFileBrowser().getSelectedIndex();
        if (currentNode != null && i == 0) {
            ResourceStream parent = currentNode.getParent();
            Vector roots = ConnectionFactory.listRoots();
            for (int j = 0; j < roots.size(); j++) {
                if (((ResourceStream) roots.elementAt(j)).getPath().equals(currentNode.getPath())) {
                    parent = null;
                }
            }
            currentNode = parent;
            fillFileBrowser();
            return;
        }
        ResourceStream node = (ResourceStream) nodes.elementAt(currentNode == null ? i : i - 1);
        if (node.isDirectory()) {
            currentNode = node;
            fillFileBrowser();
        } else {
            chooseNode(node);
        }
    }

    /**
     * Puts the node's path in the details form, and its name when the form has none.
     */
    private void chooseNode(ResourceStream node) throws IOException {
        getDictPath().setString(node.getPath());
        if (getTxtDictName().getString().length() == 0) {
            getTxtDictName().setString(node.getName());
        }
        switchDisplayable(null, getDictDetails());
    }

    public void commandAction(Command c, Displayable d) {
        try {
            if (c == exitCommand) {
                destroyApp(true);
                notifyDestroyed();
            } else if (c == searchCommand) {
                search();
            } else if (c == dictsCommand) {
                showDicts(0);
            } else if (c == keysCommand) {
                switchDisplayable(null, getKeysForm());
            } else if (c == captureCommand) {
                commandAction(c, keyFields[keyChoice.getSelectedIndex()]);
            } else if (c == saveCommand) {
                saveKeys();
                switchDisplayable(null, getSearchForm());
            } else if (c == openCommand && d == resultList) {
                openResult();
            } else if (c == openCommand) {
                openNode();
            } else if (c == chooseCommand) {
                int i = getFileBrowser().getSelectedIndex();
                chooseNode(currentNode != null && i == 0 ? currentNode : (ResourceStream) nodes.elementAt(currentNode == null ? i : i - 1));
            } else if (c == browseCommand) {
                fillFileBrowser();
                switchDisplayable(null, getFileBrowser());
            } else if (c == okCommand) {
                saveDict();
            } else if (c == addCommand) {
                new Thread(new ShowDictTask(this)).start();
            } else if (c == backCommand) {
                switchDisplayable(null, d == resultForm ? resultList : d == fileBrowser ? getDictDetails() : d == dictDetails ? getDictList() : getSearchForm());
            } else if (getDictList().getSelectedIndex() >= 0) {
                int i = getDictList().getSelectedIndex();
                if (c == editCommand) {
                    editDict();
                } else if (c == toggleCommand) {
                    manager.getDict(i).enabled = !manager.getDict(i).enabled;
                    showDicts(i);
                } else if (c == upCommand) {
                    manager.moveDictUp(i);
                    showDicts(i - 1);
                } else if (c == downCommand) {
                    manager.moveDictDown(i);
                    showDicts(i + 1);
                } else if (c == removeCommand) {
                    manager.removeDict(i);
                    showDicts(i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            switchDisplayable(new Alert(null, e.toString(), null, AlertType.ERROR), d);
        }
    }

    /**
     * A key field's capture: KeyInputCanvas shows the code of the key released and OK puts it in
     * the field.
     */
    public void commandAction(Command c, Item item) {
        if (keyInputCanvas == null) {
            keyInputCanvas = new KeyInputCanvas(this);
        }
        keyInputCanvas.tField = (TextField) item;
        keyInputCanvas.text = ((TextField) item).getString();
        switchDisplayable(null, keyInputCanvas);
    }
}
