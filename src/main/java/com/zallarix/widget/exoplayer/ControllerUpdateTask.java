/*
 * Runnable that calls updateProgress on the MyControllerView it was built with each time it runs.
 */
package com.zallarix.widget.exoplayer;

class ControllerUpdateTask implements Runnable {
    final MyControllerView controller;

    ControllerUpdateTask(MyControllerView controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.updateProgress();
    }
}
