/*
 * Shows the code of the last released key and, when the OK command is chosen, copies it into the
 * attached text field. Both commands then hand the screen back through the host's
 * switchToPreviousDisplayable. tField is set from outside; while it is null, OK only closes the
 * canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A Canvas for handling the client key input
 */
public final class KeyInputCanvas extends Canvas implements CommandListener {

    private SearchScreen host;

    public String text = "";

    private Command cancelCommand;

    private Command okCommand;

    public TextField tField;

    public KeyInputCanvas(SearchScreen midlet) {
        cancelCommand = new Command(midlet.getLocalizedString("Cancel"), Command.EXIT, 1);
        addCommand(cancelCommand);

        okCommand = new Command(midlet.getLocalizedString("OK"), Command.OK, 1);
        addCommand(okCommand);

        setCommandListener(this);

        host = midlet;
    }

    public final void paint(Graphics g) {
        int oColor = g.getColor();
        // Clears the whole canvas to white before drawing the text in black, then restores the
        // caller's colour.
        g.setColor(16777215);

        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);

        // Anchor 0 means top-left in MIDP, so the text starts at the centre point rather than
        // being centred.
        g.drawString(text, getWidth() / 2, getHeight() / 2, 0);
        g.setColor(oColor);
    }

    /**
     * Replaces rather than appends: releasing key code 49 shows "49".
     */
    public final void keyReleased(int keyId) {
        text = keyId + "";
        repaint();
    }

    public final void commandAction(Command c, Displayable s) {
        if (tField != null) {
            if (c == okCommand) {
                tField.setString(text);
            }
        }
        host.switchToPreviousDisplayable();
    }

}
