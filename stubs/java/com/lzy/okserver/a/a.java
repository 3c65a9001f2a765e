// Stand-in for OkServer's download event (com.lzy.okserver.a.a, not served), posted on EventBus:
// a is 1 when a task is added, 2 when one is removed, 3 when one finishes.
package com.lzy.okserver.a;

public class a {
    public final int a;
    public final String taskKey;

    public a(int a, String taskKey) {
        this.a = a;
        this.taskKey = taskKey;
    }
}
