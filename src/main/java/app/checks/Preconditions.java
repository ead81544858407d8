/*
 * Null checks that throw with stack traces trimmed to start in the calling code; both public
 * checks go through trimStackTrace, which cuts at this class's name.
 */
package app.checks;

import java.util.Arrays;
import java.util.List;

public class Preconditions {

  private Preconditions() {
  }

  /**
   * Drops every frame up to and including the last one whose class equals className; with frames
   * [Preconditions, Preconditions, Caller, Main], lastMatch is 1 and only Caller and Main remain,
   * and with no match the whole trace is kept.
   */
  static <T extends Throwable> T trimStackTraceTo(T throwable, String className) {
    StackTraceElement[] stackTraceElementArray =
        throwable.getStackTrace();
    int newSize =
        stackTraceElementArray.length;
    int lastMatch =
        -1;
    for (int index = 0; index < newSize; index++) {
      if (className.equals(stackTraceElementArray[index].getClassName())) {
        lastMatch = index;
      }
    }
    int from =
        lastMatch + 1;
    List<StackTraceElement> list =
        Arrays.asList(stackTraceElementArray).subList(from, newSize);
    throwable.setStackTrace(list.toArray(new StackTraceElement[list.size()]));
    return throwable;
  }

  public static void checkNotNull(Object reference, String name) {
    if (reference == null) {
      throw Preconditions.trimStackTrace(
          new IllegalStateException(name + " must not be null"));
    }
  }

  private static void throwParamNotNull(String paramName) {
    // Index 3 skips getStackTrace, this method and checkParameterNotNull to name the method whose
    // parameter was null.
    StackTraceElement stackTraceElement =
        Thread.currentThread().getStackTrace()[3];
    String className = stackTraceElement.getClassName();
    String methodName = stackTraceElement.getMethodName();
    throw Preconditions.trimStackTrace(
        new IllegalArgumentException(
            "Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + paramName));
  }

  public static void checkParameterNotNull(Object param, String paramName) {
    if (param == null) {
      throwParamNotNull(paramName);
    }
  }

  private static <T extends Throwable> T trimStackTrace(T throwable) {
    return Preconditions.trimStackTraceTo(throwable, Preconditions.class.getName());
  }
}
