package com.syranix.quotes.shared.screens;

/**
 * Base of the social wall screen; the subclass sets the application class.
 */
public abstract class SocialWall extends BaseSherlockFragmentActivity {
}
