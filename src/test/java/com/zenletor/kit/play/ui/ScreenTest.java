package com.zenletor.kit.play.ui;

import com.zenletor.kit.play.domain.StoresTest;

import org.junit.After;
import org.junit.Before;

/**
 * Screen tests start with empty stores on their own database and destroy the screens they start.
 */
public abstract class ScreenTest {

	@Before
	public void openDatabase() throws Exception {
		new StoresTest().openDatabase();
	}

	@After
	public void destroyScreens() {
		new AppStartTest().destroyScreens();
	}
}
