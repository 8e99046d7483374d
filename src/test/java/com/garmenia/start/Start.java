package com.garmenia.start;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.garmenia.backend.BackendServer;
import com.yuntongxun.ecsdk.ECDevice;

/**
 * The app's start on this machine: Robolectric is the phone, the backend replacement and the XMPP
 * server run beside it; the launcher opens SplashActivity, then each line on standard input is a
 * command (see the README) and the screen is printed after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Under `mvn exec:java` (a URLClassLoader of Maven's JVM) the start goes on in a JVM of its own
	 * with the same class path and settings, as surefire runs the tests: inside Maven's JVM,
	 * Robolectric's sandbox and Smack's XML classes clash. The console is the child's.
	 */
	public static void main(String[] args) throws Exception {
		if (Start.class.getClassLoader() instanceof URLClassLoader) {
			StringBuilder cp = new StringBuilder();
			for (URL u : ((URLClassLoader) Start.class.getClassLoader()).getURLs()) {
				cp.append(new File(u.toURI())).append(File.pathSeparator);
			}
			List<String> cmd = new ArrayList<String>(Arrays.asList(
					new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp.toString()));
			for (String key : new String[] { "robolectric.usePreinstrumentedJars", "jinmuzhi.server" }) {
				cmd.add("-D" + key + "=" + System.getProperty(key));
			}
			cmd.add(Start.class.getName());
			System.exit(new ProcessBuilder(cmd).inheritIO().start().waitFor());
		}
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		BackendServer.startOnce();
		com.garmenia.jinmuzhi.xmpp.XmppServer.startOnce();
		Phone phone = new Phone();
		Intent launcher = phone.app().getPackageManager().getLaunchIntentForPackage(phone.app().getPackageName());
		phone.open(launcher);
		phone.settle(1500);
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split(" ", 3);
			try {
				switch (w[0]) {
				case "screen": break;
				case "tap": phone.tap(line.trim().substring(4).trim()); break;
				case "drag":
					String[] d = line.trim().substring(5).trim().split(" ");
					phone.drag(String.join(" ", Arrays.copyOf(d, d.length - 2)), Float.parseFloat(d[d.length - 2]),
							Float.parseFloat(d[d.length - 1]));
					break;
				case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
				case "item": phone.item(w[1], Integer.parseInt(w[2])); break;
				case "back": phone.back(); break;
				case "wait": phone.settle(Long.parseLong(w[1])); break;
				case "open":
					Intent intent = new Intent().setClassName(phone.app(), activity(phone, w[1]));
					for (String extra : w.length > 2 ? w[2].split(" ") : new String[0]) {
						intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
					}
					phone.open(intent);
					break;
				case "pick": phone.pick(new File(w[1])); break;
				case "gps": phone.gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
				case "call":
					if (ECDevice.remoteCall(w[1]) == null) {
						System.out.println("! no call: the call service is not logged in");
					}
					phone.settle(300);
					break;
				case "shot": phone.shot(new File(w[1])); break;
				case "quit": return;
				case "": continue;
				default: System.out.println("commands: screen, tap <id|\"text\">, drag <id|\"text\"> <dx> <dy>, type <id> <text>, item <listId> <n>, back, wait <ms>, open <Activity> [key=value ...], pick <file>, gps <lat> <lng>, call <uid>, shot <file.png>, quit");
					continue;
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			System.out.print(phone.screen());
		}
	}

	/** The full name of a declared activity from its full or simple name. */
	private static String activity(Phone phone, String name) throws PackageManager.NameNotFoundException {
		for (ActivityInfo ai : phone.app().getPackageManager().getPackageInfo(phone.app().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			if (ai.name.equals(name) || ai.name.endsWith("." + name)) {
				return ai.name;
			}
		}
		return name;
	}
}
