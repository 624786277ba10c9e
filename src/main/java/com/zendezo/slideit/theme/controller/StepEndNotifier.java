/*
 * Holds the SaveThemeThread it reports for and reads that thread's listener only when run, not at
 * construction.
 */
package com.zendezo.slideit.theme.controller;

/**
 * Runs on the handler's thread and calls onStepEnd on the owner's listener.
 */
final class StepEndNotifier
  implements Runnable
{
  final SaveThemeThread owner;

  StepEndNotifier(SaveThemeThread owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.listener.onStepEnd();
  }
}
