/*
 * A chip-based recipient input. Construction inflates the layout into this view and wraps its
 * children in a ViewHolder, which wires the click, footer and chip-change listeners. After chip or
 * state changes, refresh keeps the hint, the warning view, the accessibility description and the
 * footer presenter in step with the input's chips. Every touch event is offered first to an
 * optional AutocompleteTouchHandler, and RelativeLayout handles it by default. Callers must set
 * chipListener before refresh or reset runs, because refresh calls it without a null check.
 */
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

public final class AutocompleteView extends RelativeLayout {
    /**
     * Receives chip events; refresh calls onChipsAdded on it with the full chip list every time,
     * even when that list is empty.
     */
    public ChipListener chipListener;
    /**
     * Optional; while it is null, the three touch overrides behave exactly like RelativeLayout.
     */
    public AutocompleteTouchHandler touchHandler;
    private LayoutInflater inflater;
    /**
     * Built in init by every constructor, so it is non-null once construction returns.
     */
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

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler != null) {
            handler.dispatchTouchEvent(motionEvent);
        }
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler != null) {
            handler.onAttached();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler == null || !handler.interceptTouchEvent(motionEvent)) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        AutocompleteTouchHandler handler = this.touchHandler;
        if (handler == null || !handler.handleTouchEvent(motionEvent)) {
            return super.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Caches the inflated child views and the state that refresh and updateContentDescription
     * read; all lookups use findViewById, so it must be built after the layout is inflated.
     */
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
            this.container = autocompleteView.findViewById(2131428180);
            this.input = autocompleteView.findViewById(2131428177);
            VisualElement visualElement = new VisualElement(VisualElementIds.AUTOCOMPLETE_VIEW);
            // Setup happens only when the view is not a VisualElementProvider; otherwise
            // construction fails with IllegalArgumentException.
            boolean isProvider = (Object) autocompleteView instanceof VisualElementProvider;
            if (!isProvider) {
                autocompleteView.setTag(2131427438, visualElement);
                autocompleteView.setOnClickListener(new LoggingClickListener(new ContainerClickListener(this, AutocompleteView.this)));
                this.hintView = autocompleteView.findViewById(2131428178);
                this.dropdown = autocompleteView.findViewById(2131428176);
                this.summaryView = autocompleteView.findViewById(2131428174);
                this.detailView = autocompleteView.findViewById(2131428175);
                this.emptyView = autocompleteView.findViewById(2131428169);
                // init passes the inflated root, which is this same view, so this lookup and the
                // ones on the parameter search the same tree.
                this.sizeContainer = AutocompleteView.this.findViewById(2131428158);
                this.dropdown.setOnClickListener(new FooterClickListener(this, AutocompleteView.this));
                // Chip changes in the input are routed back through this holder and its outer
                // view.
                this.input.chipChangeListener = new ChipChangeListener(this, AutocompleteView.this);
                return;
            }
            throw new IllegalArgumentException(autocompleteView.getClass().getName() + " implements VisualElementProvider; this metadata should be added to the result of VisualElementProvider.getVisualElement().");
        }

        public final void setEmptyVisibility(int visibility) {
            this.emptyView.setVisibility(visibility);
        }

        private final void setHintVisibility(int visibility) {
            this.hintView.setVisibility(visibility);
        }

        /**
         * Example: with no chips, the hint shows, the warning hides and, given an active account
         * and a presenter, the footer hears onChipsCleared; with chips, the hint hides and the
         * footer hears onChipsUpdated instead.
         */
        public final void refresh() {
            updateContentDescription();
            List<Chip> chips = this.input.getChips();
            AutocompleteView.this.chipListener.onChipsAdded(chips);
            if (chips.isEmpty()) {
                setEmptyVisibility(View.GONE);
                setHintVisibility(View.VISIBLE);
                if (AutocompleteView.this.hasActiveAccount() && this.footerPresenter != null) {
                    this.footerPresenter.onChipsCleared();
                }
                return;
            }
            setHintVisibility(View.GONE);
            boolean needsAttention = false;
            // The loop stops at the first chip that needs attention, has not had its warning
            // dismissed and is allowed a warning by visualState. Because of short-circuiting,
            // visualState is read only for such a chip, so it must be set whenever one can occur.
            for (int i = 0; i < chips.size() && !needsAttention; i++) {
                needsAttention |= chips.get(i).needsAttention(AutocompleteView.this.getContext())
                        && !chips.get(i).warningDismissed && this.visualState.showWarnings();
            }
            // emptyView doubles as the warning here. It is shown only while the container is
            // VISIBLE.
            if (needsAttention && this.container.getVisibility() == View.VISIBLE) {
                setEmptyVisibility(View.VISIBLE);
            } else {
                setEmptyVisibility(View.GONE);
            }
            // The footer is updated only for an active account and a set presenter; otherwise it
            // keeps its previous state.
            if (AutocompleteView.this.hasActiveAccount()) {
                FooterPresenter presenter = this.footerPresenter;
                if (presenter != null) {
                    presenter.onChipsUpdated();
                }
            }
        }

        /**
         * Typed text takes priority and is formatted into the description. Otherwise the state
         * decides: a null state, or one that is both in error and loading, gives the same default
         * string. A custom description applies only when its resource id is nonzero; when it is
         * zero, the checks fall through to loading, then error, then the plain string.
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

    /**
     * All three constructors end in init, so the views and listeners are ready however the view is
     * created.
     */
    public AutocompleteView(Context context) {
        super(context);
        init(context);
    }

    public AutocompleteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public AutocompleteView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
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

    /**
     * Chips are added one at a time in list order, with the same flag as addChip.
     */
    public final void addChips(List<Chip> chips) {
        for (Chip chip : chips) {
            this.views.input.addChip(chip, false);
        }
    }

    public final void clearText() {
        this.views.input.getText().clear();
    }

    /**
     * The chip list is read before the text is cleared. Setting alpha to zero before making the
     * container VISIBLE lets it be laid out without being seen. The RevealTask receives those
     * chips and is handed to a global-layout listener on the container, so it acts only after the
     * next layout pass.
     */
    public final void reveal(boolean animated) {
        this.views.dropdown.setVisibility(View.GONE);
        ArrayList<Chip> chips = this.views.input.getChips();
        this.views.container.setAlpha(0.0f);
        this.views.container.setVisibility(View.VISIBLE);
        this.views.input.setText("");
        View view = this.views.container;
        RevealTask revealTask = new RevealTask(this, chips, animated);
        // findViewById may return null when the id is absent, and then no reveal task is
        // registered.
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(revealTask, view));
        }
    }

    public final void reset() {
        this.views.input.setText("");
        this.views.summaryView.setText("");
        // The container is made VISIBLE before refresh, because refresh shows the warning view
        // only while the container is VISIBLE.
        this.views.container.setVisibility(View.VISIBLE);
        this.views.refresh();
        this.views.dropdown.setVisibility(View.GONE);
    }

    /**
     * With attachToRoot set to true, inflate returns the root, which is this view, so the cast
     * holds. Turning clipping off lets children draw outside this view's bounds. The holder must
     * exist before the input is configured. At this point visualState is still null, so the first
     * description is the default string unless text is present.
     */
    private final void init(Context context) {
        this.inflater = LayoutInflater.from(context);
        AutocompleteView autocompleteView = (AutocompleteView) this.inflater.inflate(2131623975, this, true);
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
        this.views = new ViewHolder(autocompleteView);
        // Rfc822Tokenizer splits the input text into comma-separated address tokens, which is the
        // unit that completion works on.
        this.views.input.setTokenizer(new Rfc822Tokenizer());
        this.views.input.setDropDownAnchor(2131428155);
        this.views.input.setOnFocusChangeListener(new InputFocusListener(this));
        this.views.updateContentDescription();
    }

    public final void setPopupVisible(boolean visible) {
        // This is the view used as the input's drop-down anchor. INVISIBLE, unlike GONE, keeps its
        // space in the layout, so the anchor does not move.
        findViewById(2131428155).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Focus comes first so that showSoftInput has a focused target.
     */
    public final void requestInput() {
        if (this.views.input != null) {
            this.views.input.requestFocus();
            showKeyboard();
        }
    }

    public final void showKeyboard() {
        // No keyboard is shown while the input has a keyboardSuppressor.
        if (this.views.input != null && this.views.input.keyboardSuppressor == null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it; the system may still
                // decline.
                inputMethodManager.showSoftInput(this.views.input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public final boolean hasActiveAccount() {
        // The account is looked up through the global SendKitLib instance on each call; no
        // account, or an inactive one, gives false.
        SendKitAccount account = SendKitLib.instance.accountProvider.getAccount(getContext());
        return account != null && account.isActive();
    }

    public final void setFontToGoogleSans() {
        try {
            // Any exception leaves a typeface unchanged. If loading the second font fails, the
            // input keeps its new font and only the hint stays as it was.
            this.views.input.setTypeface(FontCompat.getFont(getContext(), 2131296256));
            this.views.hintView.setTypeface(FontCompat.getFont(getContext(), 2131296258));
        } catch (Exception unused) {
        }
    }
}
