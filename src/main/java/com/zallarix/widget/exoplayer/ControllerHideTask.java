/*
 * Runnable that calls hide on the MyControllerView it was built with each time it runs.
 */
package com.zallarix.widget.exoplayer;

class ControllerHideTask implements Runnable {
    final MyControllerView controller;

    ControllerHideTask(MyControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.hide();
    }
}
