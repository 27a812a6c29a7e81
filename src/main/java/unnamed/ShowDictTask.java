/*
 * Opens the screens for adding a new dictionary. It waits 100 ms and shows the dictionary details
 * form. A second thread then waits another 100 ms and clears the form to a blank new dictionary
 * with path "/" and the manager's default encoding. It turns on add mode and builds the file
 * browser, then switches to it.
 */
package unnamed;

public final class ShowDictTask implements Runnable {
    private final SearchScreen owner;

    public ShowDictTask(final SearchScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            // An interrupt only prints a trace, and the switch still happens.
            Thread.sleep(100);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        owner.switchDisplayable(null, owner.getDictDetails());
        (new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                // The node is cleared first and then replaced by the node that fillFileBrowser
                // returns.
                owner.currentNode = null;
                owner.getDictDetails().setTitle(owner.getLocalizedString("newdict"));	//$NON-NLS-1$
                owner.getTxtDictName().setString(""); //$NON-NLS-1$
                owner.getDictPath().setString("/");	//$NON-NLS-1$
                owner.getDictEncoding().setString(DictionaryManager.getEncoding());
                owner.addMode = true;
                owner.currentNode = owner.fillFileBrowser();
                owner.switchDisplayable(null, owner.getFileBrowser());
            }
        })).start();
    }
}
