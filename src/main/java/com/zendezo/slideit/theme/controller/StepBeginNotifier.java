/*
 * Holds the SaveThemeThread it reports for and reads that thread's listener only when run, not at
 * construction.
 */
package com.zendezo.slideit.theme.controller;

/**
 * Runs on the handler's thread and calls onStepBegin on the owner's listener.
 */
final class StepBeginNotifier
  implements Runnable
{
  final SaveThemeThread owner;

  StepBeginNotifier(SaveThemeThread owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.listener.onStepBegin();
  }
}
