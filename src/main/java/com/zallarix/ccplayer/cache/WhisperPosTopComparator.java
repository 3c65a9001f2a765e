/*
 * Orders WhisperPos entries by their top field, largest first. The WhisperCache passed in is only
 * stored.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.servicemodules.session.models.WhisperPos;

import java.util.Comparator;

class WhisperPosTopComparator implements Comparator<WhisperPos> {
  final WhisperCache owner;

  WhisperPosTopComparator(WhisperCache cache) {
    owner = cache;
  }

  /**
   * Equal top values compare as 0, so a stable sort keeps their previous relative order.
   */
  @Override public int compare(WhisperPos lhs, WhisperPos rhs) {
    return compareTop(lhs, rhs);
  }

  // Higher top values sort first.
  public int compareTop(WhisperPos lhs, WhisperPos rhs) {
    if (lhs.top > rhs.top) {
      return -1;
    } else if (lhs.top < rhs.top) {
      return 1;
    } else {
      return 0;
    }
  }
}
