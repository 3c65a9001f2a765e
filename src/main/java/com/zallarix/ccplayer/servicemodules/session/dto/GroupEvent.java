/*
 * Pairs a Group with an int event type that can only be set through the five public ofTypeN
 * factories, each fixing the type to the number in its name.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import com.zallarix.ccplayer.servicemodules.session.models.Group;

public class GroupEvent {
    private int                     type;
    private Group                   group;

    /**
     * Kept private so that the type is limited to the values 1 to 5 chosen by the public
     * factories.
     */
    private static GroupEvent of(int type, Group group) {
        GroupEvent output = new GroupEvent();
        output.type = type;
        output.group = group;
        return output;
    }

    public static GroupEvent ofType1(Group group) {
        return of(1, group);
    }

    public static GroupEvent ofType2(Group group) {
        return of(2, group);
    }

    public static GroupEvent ofType3(Group group) {
        return of(3, group);
    }

    public static GroupEvent ofType4(Group group) {
        return of(4, group);
    }

    public static GroupEvent ofType5(Group group) {
        return of(5, group);
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Only types 2 and 4 have a predicate; an event of type 1, 3 or 5 answers false to both
     * isType2 and isType4.
     */
    public boolean isType2() {
        return type == 2;
    }

    public boolean isType4() {
        return type == 4;
    }
}
