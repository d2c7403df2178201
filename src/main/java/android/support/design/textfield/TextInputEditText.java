/*
 * Lets a nearest TextInputLayout ancestor supply the hint for this field. getTextInputLayout walks
 * up the parent chain, and getHint and onCreateInputConnection use it to replace the hint with the
 * layout's g field, depending on the layout's h and f flags.
 */
package android.support.design.textfield;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/** An {@link android.widget.EditText} which should be used as a child of a {@link TextInputLayout}. */
public class TextInputEditText extends AppCompatEditText {
    public TextInputEditText(Context context) {
        this(context, null);
    }

    public TextInputEditText(Context context, AttributeSet attrs) {
        // Uses a fixed default style attribute.
        this(context, attrs, 2130772273);
    }

    public TextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The nearest enclosing layout wins. The loop stops at the first parent that is not a View,
     * including null, so a detached view gets null.
     */
    private TextInputLayout getTextInputLayout() {
        ViewParent parent = getParent();
        while ((parent instanceof View))
        {
            if ((parent instanceof TextInputLayout))
                return (TextInputLayout)parent;
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public CharSequence getHint() {
        TextInputLayout layout = getTextInputLayout();
        // When h is set, the layout fully overrides the view's own hint and returns null unless f
        // is also set.
        if ((layout != null) && (layout.h))
        {
            if (layout.f)
                return layout.g;
            return null;
        }
        return super.getHint();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // A null connection or a hint that is already present leaves editorInfo untouched.
        if ((connection != null) && (editorInfo.hintText == null))
        {
            TextInputLayout layout = getTextInputLayout();
            if ((layout != null) && (layout.f))
                editorInfo.hintText = layout.g;
            else
                editorInfo.hintText = null;
        }
        return connection;
    }
}
