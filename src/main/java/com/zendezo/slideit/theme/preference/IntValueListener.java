package com.zendezo.slideit.theme.preference;

/**
 * Receives an int value each time it changes, and once more when it is confirmed.
 */
public interface IntValueListener {
  void onValueChanged(int value);
  
  void onValueConfirmed(int value);
}
