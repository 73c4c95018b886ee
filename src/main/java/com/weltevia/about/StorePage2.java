/*
 * Builds an account screen whose name and email rows, on-screen keypad and button bar are stacked
 * in one vertical root layout, and switches that screen between three steps held in the step
 * field. loadDetails stores the Account and must run before setMode or onShow, because both read
 * account.userId. Step 1 shows read-only labels; the primary and secondary buttons move to steps 3
 * and 2, where editable text fields and the submit button appear. Submit encodes the inputs with
 * Codec and sends a UserIdentificationMessage through the RecordSink: type 4 from step 3 and type
 * 3 otherwise. The shared KeyRouter shows the keypad through onInputStart and hides it through
 * onInputEnd.
 */
package com.weltevia.about;

import com.weltevia.engine.codec.Codec;
import com.weltevia.config.AppRegistry;
import com.weltevia.core.Colors;
import com.weltevia.core.Ids.DisplayConstants;
import com.weltevia.core.MenuAction;
import com.weltevia.core.ScreenInfo;
import com.weltevia.core.Theme;
import com.weltevia.lang.KeyboardLayouts;
import com.weltevia.lang.LanguageManager;
import com.weltevia.messages.UserIdentificationMessage;
import com.weltevia.render.text.Alignment;
import com.weltevia.render.text.Canvas2;
import com.weltevia.render.text.Color;
import com.weltevia.render.text.PaintStyle;
import com.weltevia.render.text.TextStyle;
import com.weltevia.render.text.TouchEvent;
import com.weltevia.settings.GameSettings;
import com.weltevia.b.stats.Account;
import com.weltevia.b.stats.RecordSink;
import com.weltevia.b.stats.SessionManager;
import com.weltevia.keypad.KeyRouter;
import com.weltevia.keypad.KeypadWidget;
import com.weltevia.keypad.RouterCallback;
import com.weltevia.b.n.layout.LayoutPanel;
import com.weltevia.b.n.layout.SelectableListPanel;
import com.weltevia.game.ui.MainHolder;
import com.weltevia.game.ui.SubScreen;
import com.weltevia.ui.widget.ActionWidget;
import com.weltevia.ui.widget.ClickListener;
import com.weltevia.ui.widget.FormattedContainer;
import com.weltevia.ui.widget.MarkupTextView;
import com.weltevia.ui.widget.TextButton;
import com.weltevia.ui.widget.TextField;
import com.weltevia.ui.widget.TextLabel;

/**
 * Screen that shows the account details and lets the user log in with an existing account
 * or register a new one
 */
public class StorePage2 extends SubScreen implements RouterCallback, ClickListener {
    private TextButton primaryButton, secondaryButton;
    private TextButton emailButton, submitButton, cancelButton;
    private TextLabel nameLabel, emailLabel;
    private MarkupTextView titleLabel;

    private KeypadWidget contentView;
    private KeyRouter validator;
    private TextField nameInput, emailInput;
    private LayoutPanel rootLayout;
    private TextStyle actionBar;

    /**
     * Current view step: 1 shows the stored details, and 2 and 3 show editable inputs. updateView
     * sets the title and toggles widgets from it, and onClick uses it to pick the submit message
     * type.
     */
    private int step;

    /**
     * Set only by setMode. The value 1 enables the primary button whatever the account, disables
     * the email button, and selects the register prompt as the step 1 title.
     */
    private int pageMode;

    /**
     * Assigned in loadDetails. setMode, onClick, submitDetails and updateView (unless pageMode is
     * 1) dereference it, so it must be loaded before any of them run.
     */
    private Account account;

    /**
     * Taken once from MainHolder.main in the constructor; both submit methods hand their messages
     * to it.
     */
    private RecordSink requestSender;

    /**
     * Builds every widget once. Each field row holds a caption, a read-only label and a text
     * field, and updateView later hides either the label or the field so that one of them fills
     * the 70 column.
     */
    public StorePage2(GameSettings settings) {
        super("StorePage", null);

        primaryButton = new TextButton(this, DisplayConstants.primaryButtonText, this);
        primaryButton.setAutoFit(true);

        secondaryButton = new TextButton(this, DisplayConstants.secondaryButtonText, this);
        secondaryButton.setAutoFit(true);

        emailButton = new TextButton(this, DisplayConstants.emailButtonText, this);
        emailButton.setAutoFit(true);

        submitButton = new TextButton(this, DisplayConstants.submitButtonText, this);
        submitButton.setAutoFit(true);

        cancelButton = new TextButton(this, DisplayConstants.cancelButtonText, this);
        cancelButton.setAutoFit(true);

        nameLabel = new TextLabel(this);
        nameLabel.setAutoSize(true);
        // No fill is set here; setMode later gives the name and email labels the caller's colour.
        nameLabel.setFillColor(null);
        nameLabel.setBorder(true, 0.15);
        nameLabel.setAlignment(Alignment.LEFT);

        emailLabel = new TextLabel(this);
        emailLabel.setAutoSize(true);
        emailLabel.setFillColor(null);
        emailLabel.setAlignment((Alignment)null);
        emailLabel.setBorder(true, 0.15);
        emailLabel.setAlignment(Alignment.LEFT);

        titleLabel = new MarkupTextView(this);
        titleLabel.setAutoSize(true);
        titleLabel.setFitContent(true);
        titleLabel.loadLineHeight();

        contentView = new KeypadWidget(this);
        contentView.setFillColor(Colors.colorWhite);
        // Stays hidden until onInputStart runs.
        contentView.setVisible(false);

        // The uppercase override is raised only around the createLayout call below and is lowered
        // again right after it.
        KeyboardLayouts.uppercaseOverride = true;
        KeyboardLayouts.uppercaseDefault = false;

        // Falls back to English when no language is set, so the keypad layout is built for a set
        // language code.
        if (LanguageManager.getInstance().getCurrentLanguage() == null) {
            LanguageManager.getInstance().setLangCode("en");
        }

        contentView.setLayout(KeyboardLayouts.createLayout(LanguageManager.getCurrentLangCode()));
        KeyboardLayouts.uppercaseOverride = false;

        // A single KeyRouter drives the keypad and both text fields, and it is built with this
        // screen as its RouterCallback.
        validator = new KeyRouter(this);
        contentView.setKeyHandler(validator);

        //with our validator, we can create our text inputs
        nameInput = new TextField(this, validator);
        emailInput = new TextField(this, validator);

        ScreenInfo screen = Theme.platform.getScreenInfo();
        // Spacing is 8 dp on tablets and 5 dp otherwise, converted to vertical pixels.
        int gap = screen.dpToPxY(screen.isTablet() ? 8 : 5);
        
         //setup 'name' row      
        LayoutPanel nameRow = new LayoutPanel(this, false);

        TextLabel nameCaption = new TextLabel(this);
        nameCaption.setStringId(DisplayConstants.nameLabelText);
        nameCaption.setAutoSize(true);
        nameCaption.setFillColor(null);
        nameCaption.setAlignment(Alignment.LEFT);

        nameRow.addChild(nameCaption, 30, 1);
        nameRow.addChild(nameLabel, 70, 1);
        nameRow.addChild(nameInput, 70, 1);
        nameRow.setGap(gap);
        nameRow.setLeadingMargin(gap);

        //setup 'email' row
        LayoutPanel emailRow = new LayoutPanel(this, false);

        TextLabel emailCaption = new TextLabel(this);
        emailCaption.setStringId(DisplayConstants.emailLabelText);
        emailCaption.setAutoSize(true);
        emailCaption.setFillColor(null);
        emailCaption.setAlignment(Alignment.LEFT);

        emailRow.addChild(emailCaption, 30, 1);
        emailRow.addChild(emailLabel, 70, 1);
        emailRow.addChild(emailInput, 70, 1);
        emailRow.setGap(gap);
        emailRow.setLeadingMargin(gap);

        //setup basic container
        LayoutPanel formPanel = new LayoutPanel(this, true);
        formPanel.addChild(nameRow, 50, 1);
        formPanel.addChild(emailRow, 50, 1);
        formPanel.setGap(gap*2);

        //setup button container
        TextButton buttons[] = new TextButton[] {
                primaryButton, secondaryButton, emailButton, submitButton, cancelButton
        };

        SelectableListPanel selectorPanel = new SelectableListPanel(this, buttons);

        //add all children to our top level layout panel
        rootLayout = new LayoutPanel(this, true);
        rootLayout.setFillColor(Colors.colorWhite);
        rootLayout.addChild(titleLabel, 100, 3);
        rootLayout.addChild(formPanel, screen.isTablet() ? 160 : 100, 2);
        rootLayout.addChild(new FormattedContainer(this), 1, 1);
        // Keypad height depends on the device: 300 on tablets, 250 on large phones and 180 on
        // other phones.
        rootLayout.addChild(contentView, screen.isTablet() ? 300 : (screen.sizeClass == ScreenInfo.SizeClass.LARGE_PHONE ? 250 : 180), 2);
        rootLayout.addChild(selectorPanel, 80, 2);
        // This later call replaces the gap*2 set above, so the form rows end up spaced by gap.
        formPanel.setGap(gap);      

        // Paint used by draw to fill the whole screen area white before the layout is drawn.
        actionBar = Theme.platform.createTextStyle();
        actionBar.setFillColor(Colors.colorWhite);
        actionBar.setPaintStyle(PaintStyle.FILL);

        requestSender = MainHolder.main.getRecordSink();
    }

    /**
     * Stores the account and returns to step 1. It fills both the read-only labels and the
     * editable fields with the decoded username and password values. The secondary button stays
     * disabled while userId is 0.
     */
    public void loadDetails(Account details) {
        this.account = details;
        this.step = 1;

        updateView();

        MainHolder.main.refreshLayout();

        nameLabel.setText(Codec.decode(details.username));
        emailLabel.setText(Codec.decode(details.password));

        nameInput.setText(Codec.decode(details.username));
        emailInput.setText(Codec.decode(details.password));

        secondaryButton.setEnabled(details.userId != 0);

        // Ends any active text entry on the shared KeyRouter.
        validator.deactivate();
    }

    /**
     * Records the page mode and recolours both labels. It reads account.userId, so loadDetails
     * must come first. For example, mode 1 enables the primary button and disables the email
     * button, while any other mode enables primary only when userId is not 0.
     */
    public void setMode(int mode, Color color) {
        pageMode = mode;

        nameLabel.setFillColor(color);
        emailLabel.setFillColor(color);

        primaryButton.setEnabled(mode == 1 || account.userId != 0);
        emailButton.setEnabled(mode != 1);

        MainHolder.main.refresh();
    }

    /**
     * Sends a type 3 message carrying the current account's userId together with the already
     * encoded name and email. If the sink does not accept it, the error text is shown.
     */
    public void submitDetails(String name, String email) {
        UserIdentificationMessage message = new UserIdentificationMessage(3);
        message.setUserId(account.userId);
        message.setUserName(name);
        message.setPassword(email);

        if (!requestSender.accept(message)) {
            MainHolder.main.showMessage(DisplayConstants.errorText);
        }
    }

    /**
     * Sends a type 4 message without a userId; the account type is 2 in a debug build and 1
     * otherwise. If the sink does not accept it, the same error text as in submitDetails is shown.
     */
    public void submitRegistration(String name, String email) {
        UserIdentificationMessage message = new UserIdentificationMessage(4);
        message.setUserName(name);
        message.setPassword(email);
        message.setAccountType(AppRegistry.debugBuild ? 2 : 1);

        if (!requestSender.accept(message)) {
            MainHolder.main.showMessage(DisplayConstants.errorText);
        }
    }

    // Click handler for all buttons ...
    @Override
    public void onClick(ActionWidget widget) {
        // Primary moves to step 3 and secondary to step 2. Both steps show the input fields and
        // lay the screen out again.
        if (widget == primaryButton || widget == secondaryButton) {
            if (widget == primaryButton) {
                step = 3;
            } else {
                step = 2;
            }

            updateView();
            MainHolder.main.refreshLayout();
        } else if (widget == emailButton) {
            String rawName = Codec.decode(account.username);
            String rawEmail = Codec.decode(account.password);

            String subject = Theme.platform.getString(DisplayConstants.emailSubject) + " "
                + Theme.platform.getString(DisplayConstants.appName);

            // Three-part payload for the e-mail action: an empty first entry, the subject, and a
            // body that repeats the subject and then lists the name line and the email line built
            // from the decoded account.
            String[] arr = new String[3];
            arr[0] = "";
            arr[1] = subject;
            arr[2] = subject + "\n\n" +
                Theme.platform.getString(DisplayConstants.nameLabelText) + ": " + rawName + "\n" +
                    Theme.platform.getString(DisplayConstants.emailLabelText) + ": " + rawEmail;

            // The subject is also logged as the event label before the e-mail action runs.
            Theme.platform.getTracker().logEvent("Intent", "EmailUserDetails", arr[1], null, null);

            if (!Theme.platform.performAction(MainHolder.main.getContext(), MenuAction.E_MAIL, arr)) {
                MainHolder.main.showMessage(Theme.platform.getString(DisplayConstants.emailFailedText));
            }
        } else if (widget == submitButton) {
            String name = nameInput.getText(),
                    email =  emailInput.getText();

            // Either value shorter than 4 characters is rejected before encoding. For example, the
            // name "abc" stops here and returns early, which skips the deactivate call at the end.
            if (name.length() < 4 || email.length() < 4) {
                MainHolder.main.showMessage(Theme.platform.getString(DisplayConstants.detailsIncompleteText));
                return;
            } else {
                name = Codec.encode(name);
                email =  Codec.encode(email);

                // Step 3, reached through the primary button, registers a new account; step 2
                // updates the existing one.
                if (step == 3) {
                    submitRegistration(name, email);
                } else {
                    submitDetails(name, email);
                }
            }
        } else if (widget == cancelButton) {
            // In step 1, cancel leaves the screen. From an input step it reloads the stored
            // account, which resets to step 1 and drops any typed edits.
            if (step == 1) {
                goToParent();
            } else {
                loadDetails(account);
                validator.deactivate();
                MainHolder.main.refreshLayout();
            }
        }

        // Runs after every branch except the early return for short input.
        validator.deactivate();
    }

    /**
     * RouterCallback hook for the start of text entry. Showing the keypad changes the layout, so a
     * new layout pass is requested.
     */
    @Override
    public void onInputStart() {
        contentView.setVisible(true);
        MainHolder.main.requestLayout(this);
    }

    /**
     * Counterpart of onInputStart: it hides the keypad and requests layout again so the other rows
     * reclaim its space.
     */
    @Override
    public void onInputEnd() {
        contentView.setVisible(false);
        MainHolder.main.requestLayout(this);
    }

    /**
     * Passes the bounds on to the root layout, which sizes every child.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        rootLayout.setSize(width, height);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        rootLayout.setPosition(x, y);
    }

    /**
     * Fills the whole screen area with the white actionBar paint, then draws the layout on top.
     */
    @Override
    public void draw(Canvas2 canvas) {
        canvas.drawRect(left, top, width, height, actionBar);
        rootLayout.draw(canvas);
    }

    @Override
    public void onTouch(TouchEvent event) {
        rootLayout.onTouch(event);
    }

    /**
     * Each time the screen appears, it asks the SessionManager to connect when the record sink is
     * not ready, then returns to step 1. updateView reads account here, so loadDetails must have
     * run unless pageMode is 1.
     */
    @Override
    public void onShow() {
        super.onShow();

        // checks that the message server is ready for messages
        if (!MainHolder.main.getRecordSink().isReady()) {
            SessionManager.getInstance().connect();
        }

        step = 1;
        updateView();
        validator.deactivate();
    }

    /**
     * Sets the title from step and pageMode, then toggles widgets. Step 1 shows the labels plus
     * the primary, secondary and email buttons; any other step shows the text fields and submit.
     * The cancel button is not toggled here, so it stays visible in every step.
     */
    private void updateView() {
        //set titles ...
        switch (step) {
            case 1:
                if (pageMode == 1) {
                    titleLabel.setTextResource(DisplayConstants.registerPromptText);
                } else if (account.userId == 0) {
                    titleLabel.setTextResource(DisplayConstants.loginPromptText);
                } else {
                    titleLabel.setTextResource(DisplayConstants.accountPromptText);
                }

                break;

            case 2:
                titleLabel.setTextResource(DisplayConstants.submittingText);
                break;

            case 3:
                titleLabel.setTextResource(DisplayConstants.doneText);
                break;
        }

        //set our visibility ...
        nameLabel.setVisible(step == 1);
        emailLabel.setVisible(step == 1);
        nameInput.setVisible(step != 1);
        emailInput.setVisible(step != 1);
        primaryButton.setVisible(step == 1);
        secondaryButton.setVisible(step == 1);
        submitButton.setVisible(step != 1);
        emailButton.setVisible(step == 1);
    }

    /**
     * Forwards the text to the main holder's message display.
     */
    public void showMessage(String message) {
        MainHolder.main.showMessage(message);
    }
}
