package com.zendezo.slideit.theme.preference;

/**
 * Receives a pair of int values through separate setters for the first and second.
 */
public interface IntValueListener {
  void setFirst(int paramInt);
  
  void setSecond(int paramInt);
}
