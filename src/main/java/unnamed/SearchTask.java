/*
 * Prepares the search screen in a fixed order. It shows the loading form, fetches the
 * DictionaryManager, builds the search form and sizes the progress by the manager's format count.
 * It then starts the gauge, takes the manager's results, focuses the word field and installs a
 * progress listener. That listener reports loaded dictionaries back to the screen and swaps the
 * status label.
 */
package unnamed;

public final class SearchTask implements Runnable {
    private final SearchScreen screen;

    public SearchTask(final SearchScreen owner) {
        this.screen = owner;
    }

    public final void run() {
        screen.switchDisplayable(null, screen.getLoadingForm());
        screen.manager = DictionaryManager.getInstance();
        screen.getSearchForm();
        screen.progress.total = screen.manager.getFormatCount();
        screen.progress.start(screen.progressGauge, screen.manager.getSearchLabel());
        screen.results = screen.manager.getResults();
        screen.getDisplay().setCurrentItem(screen.getTxtWord());
        // This listener shows each dictionary loaded for a lookup. It counts increments until reset.
        screen.progress.setListener(new Progressable() {
            public int count = 0;
            public String label = screen.getLocalizedString("searching");	//$NON-NLS-1$

            public boolean loadingDict(final AbstractFileBrowser file) {
                screen.loadingDict(file);
                return true;
            }

            public void increment() {
                count++;
            }

            public void reset() {
                count = 0;
            }

            public void setStatus(final String mes) {
                label = screen.getStatusItem().getLabel();
                screen.getStatusItem().setLabel(screen.getLocalizedString(mes));
            }

            public void restoreStatus() {
                screen.getStatusItem().setLabel(label);
            }
        });
    }
}
