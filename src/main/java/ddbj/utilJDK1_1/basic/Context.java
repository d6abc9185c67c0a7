/*
 * Cursor over the span [head, tail) of a fixed string, for hand-written parsing. Reads advance
 * head and never move tail. lookAhead copies the cursor so that the copy can be advanced as a
 * probe. takeApart(Context) then returns the text between this cursor and the probe and moves this
 * cursor up to the probe.
 */
package ddbj.utilJDK1_1.basic;

public class Context {
  private String  text;
  private int     head;
  private int     tail;

  public Context(String text, int head, int tail) {
    this.text = text;
    this.head = head;
    this.tail = tail;
  }

  public Context(String text) { this(text, 0, text.length()); }

  public String toString() { return text.substring(head, tail); }

  public int length() { return tail - head; }

  public char charAt(int index) { return text.charAt(head + index); }

  /**
   * The index it returns counts from head, not from the start of text.
   */
  public int indexOf(String substring, int index) {
    return text.substring(head).indexOf(substring, index);
  }

  public boolean eos() { return head == tail; }

  /**
   * Consumes one character plus any whitespace after it and returns all of that. For text "a  b"
   * at head 0 it returns "a  " and leaves head at 3.
   */
  public String skip() {
    int   pos = head;
    if (head < tail) ++head;
    while (head < tail && Character.isWhitespace(text.charAt(head)))
      ++head;
    return text.substring(pos, head);
  }

  public Context lookAhead() {
    return new Context(text, head, tail);
  }


  /**
   * get word (length) and advance pointer by `length'
   */
  public String takeApart(int length) {
    // head moves forward by length after the substring is taken, even if the substring call
    // throws.
    try {
      return text.substring(head, head + length);
    }
    finally {
      head += length;
    }
  }

  /**
   * get word (delimited by "starting point of 'context'") and advance
   * pointer to 'context'
   */
  public String takeApart(Context context) {
    try {
      return text.substring(head, context.head);
    }
    finally {
      head = context.head;
    }
  }
}
