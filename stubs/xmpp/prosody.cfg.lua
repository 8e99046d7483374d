-- The app's XMPP server for tests and the start: Debian's prosody on 127.0.0.1:5222, domain "ai".
-- Run from the project root (relative paths are taken from the working directory):
--   prosody --config stubs/xmpp/prosody.cfg.lua -F
-- Loopback only, so no TLS: plain authentication over an unencrypted stream, accounts created
-- in-band by the app (the worker's uid, the token as password), kept in target/prosody.
-- Started by the tests through com.garmenia.jinmuzhi.xmpp.XmppServer (src/test/java) when nothing
-- accepts on 127.0.0.1:5222. The notification format the app understands: see XmppMSGManager.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
data_path = "target/prosody"
pidfile = "prosody.pid"
log = { info = "*console" }

modules_enabled = { "roster", "saslauth", "disco", "ping", "register" }
modules_disabled = { "s2s", "tls" }

allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

VirtualHost "ai"
