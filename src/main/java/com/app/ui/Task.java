/*
 * Callable unit of text work whose call returns getText; report forwards a message to the attached
 * ThemeController and drops it when none is attached.
 */
package com.app.ui;

import java.util.concurrent.Callable;

public abstract class Task implements Callable {
  private ThemeController controller;

  public abstract String getText();

  void setController(ThemeController controller) {
    this.controller = controller;
  }

  protected void report(String text) {
    if (controller != null) {
      controller.showMessage(text);
    }
  }

  @Override public Object call() {
    return getText();
  }
}
