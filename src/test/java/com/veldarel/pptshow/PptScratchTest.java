package com.veldarel.pptshow;

import app.R;
import app.res.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.Supplier;


import pc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class PptScratchTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final ClassroomPc pc = new ClassroomPc();
	private ServerConnection connection;

	@After public void stop() { if (connection != null) connection.closeAll(); pc.stop(); }

	@Test
	public void j8() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		pc.root = tmp.newFolder("pc");
		pc.receivePort = 0; pc.sendPort = 0; pc.touchPort = 0; pc.discoveryPort = 0; pc.ftpPort = 0;
		pc.ftpPassword = ServerConnection.ftpPassword;
		pc.loginOnConnect = false;
		pc.slideShows.add("algebra.pptx");
		pc.slideShows.add("biology.pptx");
		ServerConnection service = Robolectric.buildService(ServerConnection.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerConnection.class), service.onBind(null));
		Robolectric.buildService(NetworkService.class).create();
		idle();
		connection = AppSession.instance().connection;
		pc.start();
		CommandPorts.receivePort = pc.receivePort; CommandPorts.sendPort = pc.sendPort; FtpConnector.port = pc.ftpPort;
		NetworkService.bindListener(connection);
		connection.connectFtp(ClassroomPc.HOST, NetworkService.connectListener);
		Thread.sleep(1500); idle();
		AppConfig.connected = true;
		Bundle b = new Bundle(); b.putInt("ContentKey", 1);
		Intent intent = new Intent(app, PPTShowActivity.class).putExtras(b);
		ActivityController<PPTShowActivity> c = Robolectric.buildActivity(PPTShowActivity.class, intent).setup();
		c.windowFocusChanged(true);
		PPTShowActivity a = c.get();
		System.out.println("CMD " + pc.awaitCommand("SerachPPT", 5000));
		final Application fa = app; PopupWindow popup = await(() -> shadowOf(fa).getLatestPopupWindow());
		System.out.println("POPUP " + popup);
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lstvTeaching);
		idle();
		System.out.println("ITEMS " + list.getAdapter().getCount() + " " + list.getAdapter().getItem(1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		System.out.println("CMD " + pc.awaitCommand("EnterPPT", 5000));
		for (int i = 0; i < 100; i++) { idle(); Thread.sleep(50); }
		GridView grid = (GridView) a.findViewById(R.id.grdvPreview_ppt);
		System.out.println("GRID " + grid.getCount() + " children " + grid.getChildCount());
		System.out.println("PAGE " + a.pageView.engine.currentItem.text + " idx " + a.pageView.engine.index);
		a.findViewById(R.id.imgbtnNextPage_ppt).performClick();
		System.out.println("CMD " + pc.awaitCommand("NextStep", 5000));
		for (int i = 0; i < 40; i++) { idle(); Thread.sleep(50); }
		System.out.println("PAGE " + a.pageView.engine.currentItem.text + " idx " + a.pageView.engine.index);
		System.out.println("ALL " + pc.commands);
	}

	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	private static <T> T await(Supplier<T> s) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) { idle(); T v = s.get(); if (v != null) return v; Thread.sleep(20); }
		return null;
	}
}
