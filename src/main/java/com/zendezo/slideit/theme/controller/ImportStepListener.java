/*
 * Declares callbacks for the start, end and failure of an import step.
 */
package com.zendezo.slideit.theme.controller;

public interface ImportStepListener
{
  public void onStepBegin();

  public void onStepEnd();

  public void onStepFail();
}
