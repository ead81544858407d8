/*
 * Shows a console of text lines in a fragment. onCreateView builds a monospace TextView in a
 * ScrollView and runs the task list, as it stands at that moment, on a one-thread executor. Each
 * result comes back through showMessage, which appends on the main thread to a buffer that
 * outlives the view. Theme and color can be set at any time and are applied once the view exists.
 */
package com.app.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A console over the activity's content. Its tasks run on an executor once its view exists; what
 * each task reports, and then what it returns, is shown line by line, in order.
 */
public class ThemeController extends Fragment {

  public enum Theme {
    DARK(Color.rgb(0x21, 0x21, 0x21), Color.rgb(0xE0, 0xE0, 0xE0));

    final int background;
    final int text;

    Theme(int background, int text) {
      this.background = background;
      this.text = text;
    }
  }

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Touched only on the main thread, by posted runnables and by onCreateView, so appends need no
   * lock and a rebuilt view shows every earlier line.
   */
  private final StringBuilder lines = new StringBuilder();
  private List<Task> tasks = new ArrayList<>();
  private Theme theme = Theme.DARK;
  /**
   * Null means the theme's text color is used; once set, this color wins over any later setTheme.
   */
  private Integer color;
  private TextView console;

  public void setTasks(List<Task> tasks) {
    this.tasks = tasks;
  }

  public void setColor(int color) {
    this.color = color;
    applyTheme();
  }

  public void setTheme(Theme theme) {
    this.theme = theme;
    applyTheme();
  }

  /**
   * May be called from any thread: the line reaches the console on the main thread.
   */
  public void showMessage(final String text) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        lines.append(text).append('\n');
        // Before onCreateView the line is only buffered; the view picks it up when it is created.
        if (console != null) {
          console.setText(lines);
        }
      }
    });
  }

  private void applyTheme() {
    if (console != null) {
      ((View) console.getParent()).setBackgroundColor(theme.background);
      console.setTextColor(color != null ? color : theme.text);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ScrollView scrollView = new ScrollView(getActivity());
    console = new TextView(getActivity());
    console.setTypeface(Typeface.MONOSPACE);
    console.setPadding(24, 24, 24, 24);
    console.setText(lines);
    scrollView.addView(console);
    applyTheme();

    final List<Task> queued = tasks;
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        for (Task task : queued) {
          // String.valueOf prints a null result as "null".
          showMessage(String.valueOf(task.call()));
        }
      }
    });
    // shutdown lets the queued run finish and then frees the thread; it cancels nothing.
    executor.shutdown();
    return scrollView;
  }
}
