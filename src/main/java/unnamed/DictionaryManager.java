package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The central manager for all Dictionary abstractions
 */

/**
 * Scans known dict formats and creates Dictionary objects
 */
public final class DictionaryManager {
    /**
     * This is set only by reloadDicts; while it is null, addDict sends no load notifications.
     */
    private SearchScreen listener;
    private ConfigStore configStore;
    /**
     * This is filled by the static initializer. Its order is the order in which detectDict tries
     * formats.
     */
    public static Vector formats = null;
    public Vector dicts;
    /**
     * This is the number of entries a lookup returns: 5 on low-memory devices, 20 otherwise.
     */
    public int cacheSize;
    public Vector listeners;
    public static DictionaryManager instance;
    /**
     * The last lookup's entries, and the one dictionary it searched (null when it searched all).
     */
    private SortedEntries lastResults = new SortedEntries();
    private AbstractFileBrowser searched;

    public static DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    public static int getFormatCount() {
        return formats.size();
    }

    public static DictionaryFormat getFormat(int index) {
        if (index >= 0 && index < getFormatCount()) {
            return (DictionaryFormat) formats.elementAt(index);
        } else {
            return null;
        }
    }

    private static DictionaryFormat findFormat(String formatName) {
        for (int i = 0; i < formats.size(); i++) {
            DictionaryFormat dictionaryformat;
            if ((dictionaryformat = (DictionaryFormat) formats.elementAt(i)).getFormatName().equals(formatName)) {
                return dictionaryformat;
            }
        }

        return null;
    }


    /**
     * Gives an empty string when no registered format has that name.
     */
    public static String getFormatClassName(String formatName) {
        DictionaryFormat dictionaryformat;
        if ((dictionaryformat = findFormat(formatName)) != null) {
            return dictionaryformat.getClass().getName();
        } else {
            return "";
        }
    }

    private static void addFormat(DictionaryFormat dictionaryformat) {
        formats.addElement(dictionaryformat);
    }

    /**
     * A registered format with that name is preferred. Otherwise class className is created
     * through its no-arg constructor, without being added to formats. Returns null if that fails.
     */
    private static DictionaryFormat findOrCreateFormat(String formatName, String className) {
        DictionaryFormat dictionaryformat;
        if ((dictionaryformat = findFormat(formatName)) != null) {
            return dictionaryformat;
        }

        try {
            return (DictionaryFormat) Class.forName(className).newInstance();
        } catch (ClassNotFoundException classnotfoundexception) {
            classnotfoundexception.printStackTrace();
        } catch (InstantiationException instantiationexception) {
            instantiationexception.printStackTrace();
        } catch (IllegalAccessException illegalaccessexception) {
            illegalaccessexception.printStackTrace();
        }
        return null;
    }

    public DictionaryManager() {
        dicts = new Vector();
        listeners = new Vector();
        if (ConnectionFactory.isLowMemory()) {
            cacheSize = 5;
        } else {
            cacheSize = 20;
        }
    }

    /**
     * An unknown dictionary name searches all enabled dictionaries; a known name searches only
     * that one, loading it first if needed. notifyLookupDone fires in both cases.
     */
    public final SortedEntries lookup(String text, String dictName) {
        AbstractFileBrowser dictionary = null;
        SortedEntries ret;
        if ((dictionary = findDictByName(dictName)) == null) {
            ret = searchWindow(text, cacheSize);
        } else {
            if (!dictionary.active) {
                loadDict(dictionary);
            }
            // Loading can fail and leave active false; the result is then empty.
            if (!dictionary.active) {
                ret = new SortedEntries();
            } else {
                ret = dictionary.parseText(text, cacheSize);
                ret.findText(text);
            }
        }
        notifyLookupDone();
        lastResults = ret;
        searched = dictionary;
        return ret;
    }

    /**
     * Merges results from every dictionary whose enabled flag is set, finds the query's place, then
     * keeps windowSize entries around the query's position. With windowSize 20, a query at 50 and
     * 100 entries, entries 40..59 are kept and the new lastIndex is 10.
     */
    private SortedEntries searchWindow(String text, int windowSize) {
        int lastIndex = 0;
        SortedEntries results = null;
        SortedEntries ret = null;
        if (dicts.size() > 0) {
            // When no dictionary is enabled this is dicts.size(), which leads to an empty result.
            int i = indexOfFirstEnabled();
            if (i >= dicts.size() || i < 0) {
                ret = new SortedEntries();
            } else {
                AbstractFileBrowser dictionary = null;
                if (!(dictionary = (AbstractFileBrowser) dicts.elementAt(i)).active) {
                    loadDict(dictionary);
                }
                if (dictionary.active) {
                    ret = dictionary.parseText(text, windowSize);
                } else {
                    ret = new SortedEntries();
                }
                SortedEntries trimmed;
                for (int j = i + 1; j < dicts.size(); j++) {
                    dictionary = (AbstractFileBrowser) dicts.elementAt(j);
                    if (!dictionary.enabled) {
                        continue;
                    }
                    if (!dictionary.active) {
                        loadDict(dictionary);
                    }
                    // One that fails to open is left out, as the first one is.
                    if (!dictionary.active) {
                        continue;
                    }
                    // notifyLookup fires before each further dictionary's results are merged.
                    notifyLookup(ret);
                    ret.addAll(dictionary.parseText(text, windowSize));
                }
                // The index found for the query becomes the centre of the window.
                lastIndex = ret.findText(text);
                trimmed = new SortedEntries();
                int startIndex;
                if ((startIndex = lastIndex - windowSize / 2) < 0) {
                    startIndex = 0;
                }
                int stopIndex;
                // If the window runs past the end, it is shifted to the last windowSize entries,
                // and the start is never below 0. With 55 entries and the query at 50, entries
                // 35..54 are kept and lastIndex is 15.
                if ((stopIndex = startIndex + windowSize - 1) >= ret.size()) {
                    stopIndex = ret.size() - 1;
                    startIndex = ret.size() - windowSize > 0 ? ret.size() - windowSize : 0;
                }
                for (int k = startIndex; k <= stopIndex; k++) {
                    trimmed.add(ret.get(k));
                }

                // The query position is rebased onto the trimmed list.
                trimmed.lastIndex = lastIndex - startIndex;
                ret.clear();
                ret = trimmed;
                results = ret;
            }
        }
        // This is reached when no dictionary is there or enabled; the caller never gets null.
        if (results == null) {
            results = new SortedEntries();
        }
        return results;
    }

    public final void addListener(Progressable progress) {
        listeners.addElement(progress);
    }

    private void notifyLoaded(AbstractFileBrowser dictionary) {
        for (int i = 0; i < listeners.size(); i++) {
            ((Progressable) listeners.elementAt(i)).loadingDict(dictionary);
        }
    }

    private void notifyChanged(AbstractFileBrowser dictionary, boolean changed) {
        for (int i = 0; i < listeners.size(); listeners.elementAt(i++)) {; }
    }

    private void notifyLookup(SortedEntries dictionaryentries) {
        for (int i = 0; i < listeners.size(); i++) {
            ((Progressable) listeners.elementAt(i)).increment();
        }
    }

    private void notifyLookupDone() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Progressable) listeners.elementAt(i)).reset();
        }
    }

    public final void notifyStatus(String key) {
        for (int i = 0; i < listeners.size(); i++) {
            ((Progressable) listeners.elementAt(i)).setStatus(key);
        }
    }

    public final void notifyStatusRestored() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Progressable) listeners.elementAt(i)).restoreStatus();
        }
    }

    /**
     * Key mapping: each flag is saved under its own name, "class" holds formatClass and "format"
     * holds formatName. loadSavedDicts reads the same keys back. If getPath
     * throws, only that dictionary's entry is dropped.
     */
    public final void saveDefaults() {
        configStore = new ConfigStore("default", "dicts", null);
        for (int i = 0; i < dicts.size(); i++) {
            try {
                ConfigEntry configentry = new ConfigEntry(String.valueOf(i), String.valueOf(i));
                configentry.set("name", getDict(i).label);
                // "path" is left out when there is no source. loadSavedDicts skips entries without
                // a path.
                if (getDict(i).source != null) {
                    configentry.set("path", getDict(i).source.getPath());
                }
                configentry.set("class", getDict(i).formatClass);
                configentry.set("format", getDict(i).formatName);
                configentry.set("charset", getDict(i).encoding);
                configentry.set("enabled", String.valueOf(getDict(i).enabled));
                configentry.set("scan", String.valueOf(getDict(i).scan));
                configentry.set("html", String.valueOf(getDict(i).html));
                // The list position is stored and read back into order, so addDict rebuilds the
                // same order.
                configentry.set("order", String.valueOf(i));
                configStore.add(configentry);
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }

        DictFactory.save("defaults", configStore);
    }

    /**
     * @param i the position of the dict
     * @return the dictionary at the specified position
     */
    public final AbstractFileBrowser getDict(int i) {
        return (AbstractFileBrowser) dicts.elementAt(i);
    }

    /**
     * Returns the first dictionary whose label matches.
     */
    private AbstractFileBrowser findDictByName(String dictName) {
        for (int i = 0; i < dicts.size(); i++) {
            if (getDict(i).label.equals(dictName)) {
                return getDict(i);
            }
        }

        return null;
    }

    public final int getDictCount() {
        return dicts.size();
    }

    public final void releaseAll() {
        for (int i = 0; i < dicts.size(); i++) {
            getDict(i).close();
        }
    }

    public final void clear() {
        releaseAll();
        dicts.removeAllElements();
    }

    /**
     * Saved entries are read either way; the dict/ folders are scanned as well when loadSavedDicts
     * is false or nothing was restored. Failures are swallowed, and NotifyAllDone still fires.
     */
    public final void reloadDicts(SearchScreen loadingList, boolean loadSavedDicts) {
        listener = loadingList;
        try {
            clear();
            try {
                loadSavedDicts();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (getDictCount() == 0 || !loadSavedDicts) {
                loadDefaults();
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        if (listener != null) {
            listener.NotifyAllDone();
        }
    }

    private void loadDefaults() {
        scanDictFolder("dict/");
    }

    /**
     * Looks for the folder under every root; a failure on one root does not stop the others.
     */
    private void scanDictFolder(String folder) {
        Vector roots = null;
        try {
            roots = ConnectionFactory.listRoots();
            for (int i = 0; i < roots.size(); i++) {
                try {
                    ResourceStream dictionarysource = (ResourceStream) roots.elementAt(i);
                    addSource(dictionarysource.childOf(folder));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Returns null for an unknown format (the exception is caught), a failed parse or an
     * already-added path.
     */
    public final AbstractFileBrowser createDict(String label, String path, String formatName, String charset) {
        DictionaryFormat dictionaryformat = findFormat(formatName);
        PropertyMap options = new PropertyMap();
        options.put("charset", charset);
        try {
            AbstractFileBrowser dictionary;
            if ((dictionary = dictionaryformat.parse(ConnectionFactory.open(path, true), options)) == null) {
                return null;
            }
            dictionary.label = label;
            if (!addDict(dictionary, false)) {
                return null;
            } else {
                return dictionary;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Refuses a dictionary whose source path matches one already held; an error while reading a
     * path does not block the add.
     */
    private boolean addDict(AbstractFileBrowser dictionary, boolean notify) {
        if (dictionary == null) {
            return false;
        }
        for (int i = 0; i < dicts.size(); i++) {
            try {
                AbstractFileBrowser dict = (AbstractFileBrowser) dicts.elementAt(i);
                if (dict != null && dict.source != null && dictionary.source != null && dict.source.getPath().equals(dictionary.source.getPath())) {
                    return false;
                }
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }

        if (listener != null) {
            listener.NotifyStartingLoadDict(dictionary.label, !dictionary.enabled);
        }
        // Keeps dicts in ascending order, inserting after equal values. Adding 2 to
        // [0,2,5] gives [0,2,2,5].
        int index = getDictCount() - 1;
        for (; index >= 0 && getDict(index).order > dictionary.order; ) {
            index--;
        }

        dicts.insertElementAt(dictionary, index + 1);
        // The start and end notices always fire; the new-dictionary notice fires only when notify
        // is true, as for folder scans.
        if (listener != null) {
            if (notify) {
                listener.NotifyNewDict(dictionary.label, !dictionary.enabled);
            }
        }
        if (listener != null) {
            listener.NotifyEndingLoadDict(dictionary.label, !dictionary.enabled);
        }

        return true;
    }

    private void addSource(ResourceStream dictionarysource) {
        Vector dictionaries = null;
        try {
            dictionaries = scanSource(dictionarysource, null);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        for (int i = 0; dictionaries != null && i < dictionaries.size(); i++) {
            addDict((AbstractFileBrowser) dictionaries.elementAt(i), true);
        }

    }

    /**
     * Children only get listed when the source exists and isDirectory() is true. Children already
     * held, matched by path, are skipped. A new dictionary that shares a label with an enabled
     * one is added with enabled false.
     */
    private Vector scanSource(ResourceStream source, PropertyMap params) throws IOException {
        Vector ret = new Vector();
        if (source == null) {
            return ret;
        }
        try {
            if (source.exists() && source.isDirectory()) {
                Vector children = source.listChildren();
                for (int ii = 0; ii < children.size(); ii++) {
                    ResourceStream child = (ResourceStream) children.elementAt(ii);
                    AbstractFileBrowser dict;
                    if (findDictBySource(child) == null && (dict = detectDict(child, params)) != null) {
                        AbstractFileBrowser existingDict;
                        if ((existingDict = findDictByName(dict.label)) != null && existingDict.enabled) {
                            dict.enabled = false;
                        }
                        ret.addElement(dict);
                    }
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }

        return ret;
    }

    /**
     * The first format whose parse gives non-null wins; a format that throws is skipped. When
     * isDirectory() is true, acceptsDirectory must hold; otherwise acceptsFile must. formatClass
     * and formatName record the format's class and name, which are saved later as "class" and "format".
     */
    public static AbstractFileBrowser detectDict(ResourceStream dictionarysource, PropertyMap options) throws IOException {
        boolean accepts;
        AbstractFileBrowser dictionary = null;
        for (int i = 0; i < formats.size(); i++) {
            DictionaryFormat dictionaryformat = (DictionaryFormat) formats.elementAt(i);
            accepts = false;
            if (dictionarysource.isDirectory() || dictionaryformat.acceptsFile()) {
                if (!dictionarysource.isDirectory() || dictionaryformat.acceptsDirectory()) {
                    accepts = true;
                }
            }
            if (accepts) {
                try {
                    if ((dictionary = dictionaryformat.parse(dictionarysource, options)) == null) {
                        continue;
                    }
                    dictionary.formatClass = dictionaryformat.getClass().getName();
                    dictionary.formatName = dictionaryformat.getFormatName();

                    return dictionary;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        }

        return null;
    }

    /**
     * Returns dicts.size() when no dictionary is enabled.
     */
    private int indexOfFirstEnabled() {
        int i = 0;
        while (i < dicts.size() && !getDict(i).enabled) {
            i++;
        }

        return i;
    }

    /**
     * Returns quietly if no saved store can be read. Each entry needs a non-empty name, path and
     * class; one without a name or class ends the load. An error while it opens skips only it.
     */
    private void loadSavedDicts() {
        int i;
        try {
            configStore = DictFactory.lookup("defaults", "dicts");
            i = 0;
        } catch (Exception exception1) {
            return;
        }
        for (; i < configStore.size(); i++) {
            ConfigEntry configentry = configStore.get(i);
            String name = (String) configentry.get("name");
            String path = configentry.get("path", "");
            String format = (String) configentry.get("format");
            String charset = (String) configentry.get("charset");
            String className = (String) configentry.get("class");
            // Missing values default as follows: order to the entry index, enabled to true, html
            // to false, and scan to the value of enabled.
            int order = configentry.get("order", i);
            boolean enabled = configentry.get("enabled", true);
            boolean html = configentry.get("html", false);
            boolean scan = configentry.get("scan", enabled);
            if (name.length() > 0 && path.length() > 0 && className.length() > 0) {
                try {
                    DictionaryFormat fmt = findOrCreateFormat(format, className);
                    ResourceStream source;
                    AbstractFileBrowser dict;
                    if ((source = ConnectionFactory.open(path, true)) != null && (dict = fmt.parseNamed(source, name, configentry.params)) != null) {
                        dict.enabled = enabled;
                        dict.setEncoding(charset);
                        dict.order = order;
                        dict.setHtml(html);
                        dict.scan = scan;
                        addDict(dict, false);
                    }
                } catch (IOException ioexception1) {
                    ioexception1.printStackTrace();
                } catch (NullPointerException nullpointerexception1) {
                    nullpointerexception1.printStackTrace();
                }

            }
        }
    }

    /**
     * notifyLoaded fires before open(). The result is the dictionary's active state, or false if
     * opening throws.
     */
    private boolean loadDict(AbstractFileBrowser dictionary) {
        try {
            notifyLoaded(dictionary);
            dictionary.open();
            notifyChanged(dictionary, dictionary.active);
            return dictionary.active;
        } catch (Exception exception1) {
            notifyChanged(dictionary, dictionary.active);
            return false;
        }
    }

    /**
     * An out-of-range index is ignored; the dictionary is closed before it is removed.
     */
    public final void removeDict(int i) {
        if (i < 0 || i > dicts.size() - 1) {
            return;
        } else {
            getDict(i).close();
            dicts.removeElementAt(i);
            return;
        }
    }

    /**
     * The last lookup's entries; empty before any lookup.
     */
    public final SortedEntries getResults() {
        return lastResults;
    }

    /**
     * Names what a lookup searches: the dictionary the last lookup named, otherwise the labels of
     * the enabled dictionaries, comma separated.
     */
    public final String getSearchLabel() {
        if (searched != null) {
            return searched.label;
        }
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < dicts.size(); i++) {
            if (getDict(i).enabled) {
                labels.append(labels.length() > 0 ? ", " : "").append(getDict(i).label);
            }
        }
        return labels.toString();
    }

    public static String getEncoding() {
        return "utf-8";
    }

    private AbstractFileBrowser findDictBySource(ResourceStream source) {
        if (source == null) {
            return null;
        }
        for (int i = 0; i < getDictCount(); i++) {
            AbstractFileBrowser dict;
            ResourceStream dictSource = (dict = getDict(i)).source;
            try {
                if (dictSource != null && dictSource.getPath().equals(source.getPath())) {
                    return dict;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The copy is inserted at i+2 before the original at i is removed. [A,B,C] with i=0 goes
     * [A,B,A,C], then [B,A,C]. The last index is ignored.
     */
    public final void moveDictDown(int i) {
        if (i < 0 || i >= getDictCount() - 1) {
            return;
        } else {
            dicts.insertElementAt(dicts.elementAt(i), i + 2);
            dicts.removeElementAt(i);
            return;
        }
    }

    /**
     * Inserting at i-1 shifts the original to i+1, where it is removed. [A,B,C] with i=2 goes
     * [A,C,B,C], then [A,C,B].
     */
    public final void moveDictUp(int i) {
        if (i <= 0 || i > getDictCount() - 1) {
            return;
        } else {
            dicts.insertElementAt(dicts.elementAt(i), i - 1);
            dicts.removeElementAt(i + 1);
            return;
        }
    }

    static {
        // Formats are registered in detection priority. The first two are always present; the
        // others are loaded by class name and skipped if they cannot be created.
        StringDecoder.setBasePath("dict/config/icu/");
        formats = new Vector();
        addFormat(StarDictFactory.getInstance());
        addFormat(new BasicDictionaryFormat());
        try {
            addFormat((DictionaryFormat) Class.forName("unnamed.DictIndexProvider").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            addFormat((DictionaryFormat) Class.forName("t").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            addFormat((DictionaryFormat) Class.forName("ed").newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        instance = null;
    }
}
