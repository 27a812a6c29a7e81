/*
 * Watches the search screen's variant choice and, when a result is selected, rebuilds the result
 * form for that variant on a background thread. The thread clears the form down to its first item,
 * asks the selected DictEntry for the chosen variant, and passes that to showEntry.
 */
package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class ResultItemListener implements ItemStateListener
{
    private final SearchScreen owner;
    
    public ResultItemListener(final SearchScreen owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(final Item item) {
        // Any other item, an empty result set or no selection leaves the form untouched.
        if (item == this.owner.variantChoice && this.owner.results != null && this.owner.results.size() > 0 && SearchScreen.getResultList(this.owner).getSelectedIndex() != -1) {
            new Thread(new Runnable() {
                private final ResultItemListener listener;
                
                {
                    this.listener = ResultItemListener.this;
                }
                
                public final void run() {
                    final int selectedIndex;
                    // The selection is read again inside the thread, and a negative index skips
                    // the update.
                    if ((selectedIndex = SearchScreen.getResultList(ResultItemListener.getOwner(this.listener)).getSelectedIndex()) >= 0) {
                        while (ResultItemListener.getOwner(this.listener).getResultForm().size() > 1) {
                            ResultItemListener.getOwner(this.listener).getResultForm().delete(ResultItemListener.getOwner(this.listener).getResultForm().size() - 1);
                        }
                        final DictEntry select;
                        final DictEntry choice = (select = ResultItemListener.getOwner(this.listener).results.get(selectedIndex)).select(ResultItemListener.getOwner(this.listener).variantChoice.getSelectedIndex());
                        ResultItemListener.getOwner(this.listener).showEntry(choice);
                    }
                }
            }).start();
        }
    }
    
    /**
     * Gives the anonymous thread body access to the owner.
     */
    public static SearchScreen getOwner(final ResultItemListener listener) {
        return listener.owner;
    }
}
