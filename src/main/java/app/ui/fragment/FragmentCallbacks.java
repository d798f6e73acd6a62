/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package app.ui.fragment;

public abstract class FragmentCallbacks {
}
