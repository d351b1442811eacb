/*
 * Builds the base screen that app forms extend. The constructor turns the content pane into a
 * border layout with a breadcrumb bar on top and a vertical box container in the centre, plus a
 * bottom strip on VP4 builds. The form's add and setLayout calls are redirected into that centre
 * container, so subclasses fill only that area. Navigation goes through a form manager supplied
 * from outside, and the bar's back button calls goBack on it. Empty hooks let subclasses react to
 * init, show, hide, resume and lockout, and painting ends with a shared top painter.
 */
package com.telmevo.core;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.ui.AppContainer;
import com.telmevo.core.ui.BreadcrumbBar;
import com.telmevo.core.ui.TopPainter;

import kona.lockout.LockoutListener;

public abstract class AbstractHUForm extends Form implements LockoutListener {

    private Container mainContainer;

    private BreadcrumbBar breadcrumbBar;

    private AppContainer appContainer;

    FormManager formManager;

    FormIntent formIntent;

    private AbstractHUXlet xlet;

    protected AbstractHUForm() {
	this.mainContainer = this.getContentPane();
	this.mainContainer.setLayout(new BorderLayout());

	// Padding depends on the build variant: VP2 reserves 34 px on the first side only, while other
	// builds reserve 44 and 105 on the first two sides.
	Style stl = this.mainContainer.getStyle();
	if (BuildConfig.isVP2()) {
	    stl.setPadding(34, 0, 0, 0);
	} else {
	    stl.setPadding(44, 105, 0, 0);
	}
	stl.setMargin(0, 0, 0, 0);

	// Clears whatever the pane already held, so it contains only the bar, the centre container and
	// the optional strip added below.
	this.mainContainer.removeAll();

	// appContainer stays null until this call, so the overridden add and setLayout methods throw
	// NullPointerException if used before it.
	this.initAppLayout();

	if (BuildConfig.isVP4()) {
	    Label burstBottomLabel = new Label();
	    burstBottomLabel.setUIID("WhiteBurstBottom");
	    burstBottomLabel.setPreferredSize(new Dimension(630, 4));
	    mainContainer.addComponent(BorderLayout.SOUTH, burstBottomLabel);
	}

	this.mainContainer.invalidate();
    }

    /**
     * This is a shortcut method for getting the id of the form
     * 
     * @return the form id
     */
    public Object getFormId() {
	return AbstractHUXlet.getFormId(this.getClass());
    }

    //
    // Container API
    //

    public void addComponent(Component cmp) {
	// Components go into the centre app container, not the content pane, so the breadcrumb bar and
	// bottom strip keep their places.
	this.appContainer.addComponent(cmp);
    }

    public void addComponent(int index, Component cmp) {
	this.appContainer.addComponent(index, cmp);
    }

    public void addComponent(int index, Object constraints, Component cmp) {
	this.appContainer.addComponent(index, constraints, cmp);
    }

    public void addComponent(Object constraints, Component cmp) {
	this.appContainer.addComponent(constraints, cmp);
    }

    /**
     * Only the centre container's layout changes; the content pane keeps its BorderLayout.
     */
    public void setLayout(Layout layout) {
	this.appContainer.setLayout(layout);
    }

    public Style getContainerStyle() {
	return this.appContainer.getStyle();
    }

    public FormIntent getFormIntent() {
	return this.formIntent;
    }

    public void setFormParams(FormIntent formIntent) {
	this.formIntent = formIntent;
    }

    /**
     * Launches the form with the given id, using the given FormIntent params
     * (a new one if null).
     * 
     * @param formId
     *            the id of the form to show
     * @param formIntent
     *            the form parameters
     */
    protected void showForm(Object formId, FormIntent formIntent) {
	// A null intent is replaced by a new one, and in both cases its form id is overwritten with
	// formId.
	if (formIntent == null) {
	    formIntent = new FormIntent();
	}
	formIntent.setFormId(formId);
	// The hide hook runs here before the manager switches forms; calling showForm(FormIntent)
	// directly skips it.
	onHideForm();
	showForm(formIntent);
    }

    /**
     * Launches a form as defined by the FormIntent
     * 
     * @param formParams
     *            the form parameters
     */
    protected void showForm(FormIntent formParams) {
	// formManager is set only through setFormManager, so this, goBack and removeFromHistory throw
	// NullPointerException until that has run.
	this.formManager.showForm(formParams);
    }

    protected void removeFromHistory(Object formId) {
	this.formManager.removeFromHistory(formId);
    }

    //
    // INTERNALS
    //

    private void initAppLayout() {
	this.breadcrumbBar = new BreadcrumbBar();
	this.breadcrumbBar.setOnBackButtonListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Routed through the overridable method so subclasses can replace the default goBack
		// behaviour.
		onBackButtonPressed();
	    }
	});
	this.mainContainer.addComponent(BorderLayout.NORTH, this.breadcrumbBar);

	this.initAppContainer();

    }

    private void initAppContainer() {

	this.appContainer = new AppContainer(new BoxLayout(BoxLayout.Y_AXIS));

	Style stl = this.appContainer.getStyle();
	// VP2 builds give the centre container no padding; other builds use 10 px on every side.
	if (BuildConfig.isVP2()) {
	    stl.setPadding(0, 0, 0, 0);
	} else {
	    stl.setPadding(10, 10, 10, 10);
	}

	this.mainContainer.addComponent(BorderLayout.CENTER, this.appContainer);
    }

    void setFormManager(FormManager formManager) {
	this.formManager = formManager;
    }

    /**
     * Returns the form manager to use
     * 
     * @return FormManager
     */
    protected FormManager getFormManager() {
	return this.formManager;
    }

    protected void onBackButtonPressed() {
	this.formManager.goBack();
    }

    /**
     * Returns true if the recycle method on a single element history should be
     * launched as if the Form was fully initialized.
     * 
     * @return boolean
     */
    public boolean recycleOnSingleHistoryEntryIsWentBackFrom() {
	// Defaults to true; subclasses override it to return false.
	return true;
    }

    void setBackEnabled(boolean isBackEnabled) {
	this.breadcrumbBar.setBackEnabled(isBackEnabled);
    }

    public Container getMainContainer() {
	return this.mainContainer;
    }

    public BreadcrumbBar getBreadcrumbBar() {
	return this.breadcrumbBar;
    }

    public AppContainer getAppContainer() {
	return this.appContainer;
    }

    protected void onInitForm(FormState formState) {

    }

    protected void onShowForm() {

    }

    protected void onHideForm() {

    }

    protected void saveState(FormState formState) {

    }

    public void setXlet(AbstractHUXlet xlet) {
	this.xlet = xlet;
    }

    public AbstractHUXlet getXlet() {
	return this.xlet;
    }

    public void onLockoutStateChange(boolean isLocked) {

    }

    protected void onResume() {

    }

    @Override
    public void paint(Graphics g) {
	super.paint(g);

	// Drawn after super.paint so the top painter's output lies over the form's own content.
	TopPainter.getInstance().paint(g, null);

    }
}
