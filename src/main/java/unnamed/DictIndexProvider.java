/*
 * Recognises a ".index" file that has a ".dict" file with the same base name beside it, and wraps
 * the index stream as a DictFile tagged with this class name and the format name "dicf". parse
 * turns a folder into its child named after the folder plus ".index", checks the extension and the
 * base name, and probes for the ".dict" file before it builds the result. parseNamed skips the
 * extension and ".dict" checks and uses a label the caller gives.
 */
package unnamed;

import java.io.IOException;

// 识别 ".index" 文件，要求同目录下存在同名的 ".dict" 文件
public class DictIndexProvider extends DictionaryFormat {

    public final boolean acceptsFile() {
        return true;
    }

    public final AbstractFileBrowser parse(ResourceStream fileStream, PropertyMap config) throws IOException {
        if (fileStream == null) {
            return null;
        }

        if (fileStream.isDirectory()) {
            // A folder is retried through its child named after itself plus ".index".
            return parse(fileStream.childOf(fileStream.getName() + ".index"), config);
        }
        if (!fileStream.exists()) {
            return null;
        }

        int pos;
        String name, suffix;
        // Splits at the last dot: "words.index" gives pos 5, suffix "index" and base "words". A
        // name with no dot is rejected.
        if ((pos = lastIndexOf((name = fileStream.getName()), '.')) == -1) {
            return null;
        }
        if (!(suffix = name.substring(pos + 1)).equals("index")) {
            return null;
        }

        String path, indexName;
        // A bare ".index" leaves an empty base and is refused.
        if ((indexName = name.substring(0, pos)).length() == 0) {
            return null;
        }

        path = fileStream.getPath();
        // Cuts the file name off the end of the path and appends base + ".dict", so
        // "/d/words.index" becomes "/d/words.dict".
        path = path.substring(0, path.length() - name.length()) + indexName + ".dict";

        ResourceStream dictStream;
        // The matching ".dict" must open, exist and not be a folder.
        if (((dictStream = ConnectionFactory.open(path, true)) == null) || !dictStream.exists()
                || dictStream.isDirectory()) {
            return null;
        }
        // The ".dict" stream is opened only to test it. DictFile receives the index stream.
        dictStream.close();

        // The base name serves as both the label and the index name.
        AbstractFileBrowser result;
        ((result = new DictFile(fileStream, indexName, indexName, config)).formatClass) = getClass()
                .getName();
        result.formatName = getFormatName();
        return result;
    }

    // 从末尾向前查找字符，返回最后一次出现的位置
    private static int lastIndexOf(String input, char c) {
        for (int i = input.length() - 1; i >= 0; i--) {
            if (input.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs only a dot with non-empty text before it. The extension, the ".dict" file and folders
     * are not checked here.
     */
    public final AbstractFileBrowser parseNamed(ResourceStream fileStream, String label, PropertyMap config) throws IOException {
        if ((fileStream == null) || !fileStream.exists()) {
            return null;
        }

        int pos;
        String name, indexName;
        if ((pos = lastIndexOf((name = fileStream.getName()), '.')) == -1) {
            return null;
        }
        if ((indexName = name.substring(0, pos)).length() == 0) {
            return null;
        }

        AbstractFileBrowser result;
        ((result = new DictFile(fileStream, label, indexName, config)).formatClass) = getClass().getName();
        result.formatName = getFormatName();
        return result;
    }

    public final boolean acceptsDirectory() {
        return true;
    }

    public final String getFormatName() {
        return "dicf";
    }

}
