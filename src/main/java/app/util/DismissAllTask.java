/*
 * Runnable that takes the shared SYN_UPDATE lock, makes sure every registered UpdateChecker has
 * built its popup, and then dismisses that popup.
 */
package app.util;

public final class DismissAllTask implements Runnable {
    public final void run() {
        synchronized ("SYN_UPDATE") {
            if (null != UpdateChecker.instances) {
                for (int i = 0; i < UpdateChecker.instances.size(); i++) {
                    UpdateChecker tmpUpdate = UpdateChecker.instances.get(i);
                    tmpUpdate.createPopupView();
                    tmpUpdate.popup.dismiss();
                }
            }
        }
    }
}
