-- Prosody settings for the stand-in of the app's chat server (Debian's prosody, started by
-- com.obvetix.server.StubServers): plain connections on 127.0.0.1, SASL PLAIN without TLS,
-- passwords kept in plain files that the HTTP stand-in reads, and the app's own parts in mod_brisatix.
local env = os.getenv
local data = env("STUB_DATA")

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(env("STUB_XMPP_PORT")) }
s2s_ports = {}
run_as_root = true
pidfile = data .. "/prosody.pid"
certificates = data
data_path = data
plugin_paths = { env("STUB_PLUGINS") }
log = { { levels = { min = "warn" }, to = "console" } }

modules_enabled = { "roster", "saslauth", "disco", "private", "vcard", "version", "uptime", "time",
	"ping", "register", "offline", "posix", "brisatix" }
modules_disabled = { "tls", "s2s" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
c2s_stanza_size_limit = 4 * 1024 * 1024
conflict_resolve = "kick_old"

-- the relay-address IQ answers this
relay_address = "127.0.0.1"
relay_port = tonumber(env("STUB_RELAY_PORT"))
online_page_size = 20
disco_items = { { env("STUB_DOMAIN"), "User search" } }

VirtualHost (env("STUB_DOMAIN"))
