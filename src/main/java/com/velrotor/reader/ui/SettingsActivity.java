package com.velrotor.reader.ui;

import com.velrotor.reader.BaseActivity;

/**
 * Stand-in for the privacy (tracking consent) settings screen: the consent service is not rebuilt
 * here, so the screen shows only its title.
 */
public class SettingsActivity extends BaseActivity {
}
