/*
 * Collects emotion packages through a Builder and holds them in the list that the page view and
 * the tool bar both read.
 */
package com.zallarix.widget.emotionkbd;

import com.zallarix.ccplayer.servicemodules.emoji.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion packages an emotion keyboard shows, in tool bar order.
 */
public class EmotionKeyboardConfig {

    private final ArrayList<EmoticonPackage> groups;

    /**
     * Package-private, so outside code gets configs from the Builder.
     */
    EmotionKeyboardConfig(ArrayList<EmoticonPackage> groups) {
        this.groups = groups;
    }

    public ArrayList<EmoticonPackage> getGroups() {
        return groups;
    }

    public static class Builder {
        private final ArrayList<EmoticonPackage> groups = new ArrayList<>();

        /** Null entries (names without a package) are left out. */
        public Builder groups(List<EmoticonPackage> list) {
            if (list != null) {
                for (EmoticonPackage p : list) {
                    if (p != null) {
                        groups.add(p);
                    }
                }
            }
            return this;
        }

        public EmotionKeyboardConfig build() {
            // The builder's own list is handed over without a copy, so packages added later also
            // appear in a config built earlier.
            return new EmotionKeyboardConfig(groups);
        }
    }
}
