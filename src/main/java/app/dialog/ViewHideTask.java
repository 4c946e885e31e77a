/*
 * Dismisses the publish fragment reached through SlideClickListener, which posts this to run when
 * its 80 ms slide ends.
 */
package app.dialog;

public class ViewHideTask implements Runnable {

    public final SlideClickListener owner;

    public ViewHideTask(final SlideClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.dismiss();
    }

}
