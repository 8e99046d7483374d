package com.garmenia.jinmuzhi.xmpp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

/**
 * The app's IM server for the tests and the start: Debian's prosody with stubs/xmpp/prosody.cfg.lua,
 * run from the project root (accounts kept in target/prosody). Nothing is started when something
 * already accepts on 127.0.0.1:5222; a prosody started here stops when this JVM ends.
 */
public final class XmppServer {

	private static boolean up;

	private XmppServer() {
	}

	public static synchronized void startOnce() throws Exception {
		if (up || accepting()) {
			up = true;
			return;
		}
		File root = new File(System.getProperty("user.dir"));
		File log = new File(root, "target/prosody/prosody.log");
		log.getParentFile().mkdirs();
		final Process prosody = new ProcessBuilder("prosody", "--config", "stubs/xmpp/prosody.cfg.lua", "-F")
				.directory(root).redirectErrorStream(true).redirectOutput(log).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				prosody.destroy();
			}
		});
		for (long end = System.currentTimeMillis() + 20000; !accepting(); Thread.sleep(100)) {
			if (!prosody.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("prosody did not start on 127.0.0.1:5222, see " + log);
			}
		}
		up = true;
	}

	/** A user of the IM server, registered and logged in. */
	public static XMPPTCPConnection user(String name) throws Exception {
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("ai").setHost("127.0.0.1").setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		c.connect();
		AccountManager accounts = AccountManager.getInstance(c);
		accounts.sensitiveOperationOverInsecureConnection(true);
		accounts.createAccount(Localpart.from(name), "secret");
		c.login(name, "secret");
		return c;
	}

	private static boolean accepting() {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
