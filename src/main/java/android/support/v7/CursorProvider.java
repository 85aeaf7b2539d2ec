package android.support.v7;

import android.database.Cursor;

/**
 * Gives access to a cursor-backed adapter: running a query, converting a row to text and swapping the cursor.
 */
interface CursorProvider {
    /**
     * Returns a cursor for the given text; the text is passed through as given.
     */
    Cursor runQuery(CharSequence constraint);
    CharSequence convertToString(Cursor cursor);
    Cursor getCursor();
    void changeCursor(Cursor cursor);
}
