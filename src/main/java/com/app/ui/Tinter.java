/*
 * Fluent builder that gathers tasks and a theme, then attaches a ThemeController fragment to the
 * activity's content view.
 */
package com.app.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Tinter {

  public static class Builder {
    private List<Task> tasks;
    private Activity activity;
    private ThemeController.Theme theme;
    private Integer color;
    private ThemeController controller;

    public Builder(Activity activity) {
      tasks = new ArrayList<>();
      theme = ThemeController.Theme.DARK;
      color = null;
      controller = new ThemeController();
      this.activity = activity;
    }

    /**
     * Passes non-empty tasks and any color before the fragment transaction and sets the theme
     * after it; a failed transaction is only printed, and setTheme still runs.
     */
    public Builder show() {
      if (tasks != null && tasks.size() > 0) {
        controller.setTasks(tasks);
      }
      if (color != null) {
        controller.setColor(color.intValue());
      }
      try {
        activity.getFragmentManager()
            .beginTransaction()
            .add(android.R.id.content, controller)
            .commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
      controller.setTheme(theme);
      return this;
    }

    public Builder addTask(Task task) {
      // Null tasks are skipped; others are bound to the controller so their report calls reach it.
      if (task != null) {
        task.setController(controller);
        tasks.add(task);
      }
      return this;
    }

    public Builder setTheme(ThemeController.Theme themeValue) {
      theme = themeValue;
      return this;
    }
  }
}
