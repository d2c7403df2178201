package com.google.android.libraries.social.sendkit.ui.autocomplete;

import android.content.Context;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AutocompleteHelper;
import unnamed.AutocompleteTouchHandler;
import unnamed.AutocompleteViewConfig;
import unnamed.Chip;
import unnamed.ChipChangeListener;
import unnamed.ContainerClickListener;
import unnamed.FontCompat;
import unnamed.FooterClickListener;
import unnamed.FooterPresenter;
import unnamed.InputFocusListener;
import unnamed.LoggingClickListener;
import unnamed.OneShotLayoutListener;
import unnamed.RevealTask;
import unnamed.SendKitAccount;
import unnamed.SendKitLib;
import unnamed.VisualElement;
import unnamed.VisualElementIds;
import unnamed.VisualElementProvider;

/**
 * Inflates its layout into itself in every constructor. An optional touchHandler gets to see touch
 * events before normal handling.
 */
public final class AutocompleteView extends RelativeLayout {
    public ChipListener chipListener;
    public AutocompleteTouchHandler touchHandler;
    private LayoutInflater inflater;
    public ViewHolder views;
    public AutocompleteHelper helper;
    public DismissListener dismissListener;

    public interface ChipListener {
        void onChipAdded(Chip chip);

        void onChipRemoved(Chip chip);

        void onChipsAdded(List<Chip> chips);

        void onCleared();

        void onDone();
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override // android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler != null) {
            handler.dispatchTouchEvent(motionEvent);
        }
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    @Override // android.view.View
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler != null) {
            handler.onAttached();
        }
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        // The handler can take the gesture away from the children. Without a handler, the default
        // interception applies.
        if (handler == null || !handler.interceptTouchEvent(motionEvent)) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return true;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler == null || !handler.handleTouchEvent(motionEvent)) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    public final class ViewHolder {
        public final ViewGroup container;
        public final TextView detailView;
        public FooterPresenter footerPresenter;
        public final TextView hintView;
        public final AutocompleteTextView input;
        public AutocompleteViewConfig.VisualState visualState;
        public final TextView summaryView;
        public final ViewGroup dropdown;
        public final TextView emptyView;
        public final AutocompleteContainer sizeContainer;

        public ViewHolder(AutocompleteView autocompleteView) {
            this.container = (ViewGroup) autocompleteView.findViewById(2131428180);
            this.input = (AutocompleteTextView) autocompleteView.findViewById(2131428177);
            VisualElement visualElement = new VisualElement(VisualElementIds.AUTOCOMPLETE_VIEW);
            // Views implementing VisualElementProvider must supply this metadata through
            // getVisualElement() rather than the tag, so that case throws.
            boolean isProvider = (Object) autocompleteView instanceof VisualElementProvider;
            if (!isProvider) {
                autocompleteView.setTag(2131427438, visualElement);
                autocompleteView.setOnClickListener(new LoggingClickListener(new ContainerClickListener(this, AutocompleteView.this)));
                this.hintView = (TextView) autocompleteView.findViewById(2131428178);
                this.dropdown = (ViewGroup) autocompleteView.findViewById(2131428176);
                this.summaryView = (TextView) autocompleteView.findViewById(2131428174);
                this.detailView = (TextView) autocompleteView.findViewById(2131428175);
                this.emptyView = (TextView) autocompleteView.findViewById(2131428169);
                // The view passed in is the same view as this one (see init), so either lookup
                // finds the same child.
                this.sizeContainer = (AutocompleteContainer) AutocompleteView.this.findViewById(2131428158);
                this.dropdown.setOnClickListener(new FooterClickListener(this, AutocompleteView.this));
                // The input reports chip additions and removals back through this holder.
                this.input.chipChangeListener = new ChipChangeListener(this, AutocompleteView.this);
                return;
            }
            String className = String.valueOf(autocompleteView.getClass().getName());
            throw new IllegalArgumentException(className.concat(" implements VisualElementProvider; this metadata should be added to the result of VisualElementProvider.getVisualElement()."));
        }

        public final void setEmptyVisibility(int i) {
            this.emptyView.setVisibility(i);
        }

        private final void setHintVisibility(int i) {
            this.hintView.setVisibility(i);
        }

        /**
         * chipListener must be set before the first refresh. The content description is updated
         * first, so it reflects the current text even on the empty path.
         */
        public final void refresh() {
            updateContentDescription();
            List<Chip> chips = this.input.getChips();
            AutocompleteView.this.chipListener.onChipsAdded(chips);
            // With no chips, the hint shows and the warning view hides. The footer is told only
            // when the account is active.
            if (chips.isEmpty()) {
                setEmptyVisibility(8);
                setHintVisibility(0);
                if (AutocompleteView.this.hasActiveAccount() && this.footerPresenter != null) {
                    this.footerPresenter.onChipsCleared();
                    return;
                }
                return;
            }
            setHintVisibility(8);
            boolean needsAttention = false;
            // Stops at the first chip whose warning applies. A chip counts only if it needs
            // attention, its warning is not dismissed, and the visual state allows warnings.
            // visualState must be set whenever chips exist.
            for (int i2 = 0; i2 < chips.size() && !needsAttention; i2++) {
                needsAttention |= chips.get(i2).needsAttention(AutocompleteView.this.getContext())
                        && !chips.get(i2).warningDismissed && this.visualState.showWarnings();
            }
            // emptyView doubles as the warning here. It is shown only while the container is
            // VISIBLE (0).
            if (needsAttention && this.container.getVisibility() == 0) {
                setEmptyVisibility(0);
            } else {
                setEmptyVisibility(8);
            }
            if (AutocompleteView.this.hasActiveAccount()) {
                FooterPresenter presenter = this.footerPresenter;
                if (presenter != null) {
                    presenter.onChipsUpdated();
                }
            }
        }

        /**
         * Order of precedence: typed text, then no visual state, then a custom description with a
         * nonzero id, then error while loading, loading, error, and finally the idle text. Error
         * while loading uses the same string as having no visual state.
         */
        final void updateContentDescription() {
            if (this.input.getText().length() > 0) {
                this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954918, this.input.getText()));
            } else if (this.visualState == null) {
                this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954911));
            } else {
                if (this.visualState.hasCustomDescription() && this.visualState.getCustomDescriptionResId() != 0) {
                    this.container.setContentDescription(AutocompleteView.this.getContext().getString(this.visualState.getCustomDescriptionResId()));
                } else if (this.visualState.hasError() && this.visualState.isLoading()) {
                    this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954911));
                } else if (this.visualState.isLoading()) {
                    this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954913));
                } else if (this.visualState.hasError()) {
                    this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954912));
                } else {
                    this.container.setContentDescription(AutocompleteView.this.getContext().getString(2131954914));
                }
            }
        }
    }

    public AutocompleteView(Context context) {
        super(context);
        init(context);
    }

    public AutocompleteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public AutocompleteView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    public final ArrayList<Chip> getChips() {
        return this.views.input.getChips();
    }

    public final void removeChip(Chip chip) {
        this.views.input.removeChip(chip, false);
    }

    public final void addChip(Chip chip) {
        this.views.input.addChip(chip, false);
    }

    public final void addChips(List<Chip> list) {
        AutocompleteTextView autocompleteTextView = this.views.input;
        for (int i = 0; i < list.size(); i++) {
            autocompleteTextView.addChip(list.get(i), false);
        }
    }

    public final void clearText() {
        this.views.input.getText().clear();
    }

    /**
     * Chips are read before the text is emptied, then handed to RevealTask. The container becomes
     * VISIBLE at alpha 0, so it is laid out without being seen. The task waits for the container's
     * next global layout.
     */
    public final void reveal(boolean animated) {
        this.views.dropdown.setVisibility(8);
        ArrayList<Chip> chips = this.views.input.getChips();
        this.views.container.setAlpha(0.0f);
        this.views.container.setVisibility(0);
        this.views.input.setText("");
        View view = this.views.container;
        RevealTask revealTask = new RevealTask(this, chips, animated);
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(revealTask, view));
        }
    }

    /**
     * refresh runs after the text is cleared, so the hint, the warning and the content description
     * match an empty input.
     */
    public final void reset() {
        this.views.input.setText("");
        this.views.summaryView.setText("");
        this.views.container.setVisibility(0);
        this.views.refresh();
        this.views.dropdown.setVisibility(8);
    }

    private final void init(Context context) {
        this.inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so this cast yields this view itself.
        AutocompleteView autocompleteView = (AutocompleteView) this.inflater.inflate(2131623975, (ViewGroup) this, true);
        setFocusable(false);
        // Children may draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        // Must come after inflation, because the holder looks up the inflated children.
        this.views = new ViewHolder(autocompleteView);
        // The input splits its text into RFC 822 address tokens.
        this.views.input.setTokenizer(new Rfc822Tokenizer());
        this.views.input.setDropDownAnchor(2131428155);
        this.views.input.setOnFocusChangeListener(new InputFocusListener(this));
        this.views.updateContentDescription();
    }

    public final void setPopupVisible(boolean visible) {
        // This is the view used as the input's drop-down anchor. INVISIBLE (4), unlike GONE, keeps
        // its space in the layout, so the anchor does not move.
        findViewById(2131428155).setVisibility(visible ? 0 : 4);
    }

    public final void requestInput() {
        if (this.views.input != null) {
            this.views.input.requestFocus();
            showKeyboard();
        }
    }

    public final void showKeyboard() {
        // No keyboard is shown while the input has a keyboardSuppressor. Flag 1 is SHOW_IMPLICIT.
        if (this.views.input != null && this.views.input.keyboardSuppressor == null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.views.input, 1);
            }
        }
    }

    public final boolean hasActiveAccount() {
        // SendKitLib.instance must be initialized. A missing account counts as inactive.
        SendKitAccount account = SendKitLib.instance.accountProvider.getAccount(getContext());
        return account != null && account.isActive();
    }

    public final void setFontToGoogleSans() {
        // If loading either font fails, the remaining fonts are skipped silently and the current
        // typefaces stay. A failure on the input font leaves the hint unchanged too.
        try {
            this.views.input.setTypeface(FontCompat.getFont(getContext(), 2131296256));
            this.views.hintView.setTypeface(FontCompat.getFont(getContext(), 2131296258));
        } catch (Exception unused) {
        }
    }
}
