-- Prosody module for the app's own parts of its chat server (stand-in, see README "Servers"):
-- the relay-address IQ (urn:xmpp:brisatix:1), the online-users IQ (urn:xmpp:brisatix:2), user search
-- (XEP-0055, fields user and nick, column jid), an empty own vCard instead of an error, the bare
-- conflict error for a taken name at registration, and the account wolkamo@<domain> that the app
-- always shows as a contact. The interaction IQs and Jingle go to the peer's full JID by Prosody's
-- own routing. Only the children the app reads are sent.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local usermanager = require "core.usermanager";

local host = module.host;
local vcards = module:open_store("vcard");
local relay_address = module:get_option_string("relay_address", "127.0.0.1");
local relay_port = module:get_option_number("relay_port", 3478);
local page_size = module:get_option_number("online_page_size", 20);

local function vcard_field(username, name)
	local vcard = st.deserialize(vcards:get(username));
	return vcard and vcard:get_child_text(name);
end

-- relay-address: the UDP relay's address and port
module:hook("iq-get/host/urn:xmpp:brisatix:1:brisatix", function(event)
	local reply = st.reply(event.stanza):tag("brisatix", { xmlns = "urn:xmpp:brisatix:1" })
		:text_tag("address", relay_address):text_tag("port", tostring(relay_port));
	event.origin.send(reply);
	return true;
end);

-- online users: a page of available users, optionally of one sex, who don't hide from the list
local function online_users(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local sex = query:get_child_text("sex");
	local offset = tonumber(query:get_child_text("offset")) or 0;
	local names = {};
	for username, user in pairs(prosody.hosts[host].sessions or {}) do
		local available = false;
		for _, session in pairs(user.sessions or {}) do
			if session.presence then available = true; end
		end
		if available and username ~= origin.username and vcard_field(username, "SHOW_IN_ONLINE") ~= "false"
				and vcard_field(username, "SHOW_IN_ONLINE") ~= "0"
				and (not sex or sex == "" or vcard_field(username, "SEX") == sex) then
			table.insert(names, username);
		end
	end
	table.sort(names);
	local reply = st.reply(stanza):tag("brisatix", { xmlns = "urn:xmpp:brisatix:2" });
	-- offset is the 1-based position of the page's first user, as the app counts it
	for i = math.max(offset, 1), math.min(offset + page_size - 1, #names) do
		reply:text_tag("jid", names[i] .. "@" .. host);
	end
	origin.send(reply);
	return true;
end
module:hook("iq-get/self/urn:xmpp:brisatix:2:brisatix", online_users);
module:hook("iq-get/host/urn:xmpp:brisatix:2:brisatix", online_users);

-- the own vCard before one is saved: an empty vCard, not item-not-found
module:hook("iq/bare/vcard-temp:vCard", function(event)
	if event.to_self and event.stanza.attr.type == "get" and not vcards:get(event.origin.username) then
		event.origin.send(st.reply(event.stanza):tag("vCard", { xmlns = "vcard-temp" }));
		return true;
	end
end, 10);

-- a taken name at registration: the bare conflict condition, with no text, as the app compares it
module:hook("user-registering", function(user)
	if usermanager.user_exists(user.username, host) then
		user.allowed = false;
		user.error = { type = "cancel", condition = "conflict" };
	end
end);

-- user search on the domain itself (disco_items names the domain, which has the feature)
module:add_feature("jabber:iq:search");

module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" })
		:text_tag("instructions", "Find a user by name or nickname")
		:tag("x", { xmlns = "jabber:x:data", type = "form" })
		:tag("field", { type = "hidden", var = "FORM_TYPE" }):text_tag("value", "jabber:iq:search"):up()
		:tag("field", { type = "text-single", var = "user", label = "User" }):up()
		:tag("field", { type = "text-single", var = "nick", label = "Nickname" }):up();
	event.origin.send(reply);
	return true;
end);

module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", "jabber:x:data");
	local wanted = {};
	for field in (form and form:childtags("field") or function() end) do
		local value = field:get_child_text("value");
		if value and value ~= "" and (field.attr.var == "user" or field.attr.var == "nick") then
			wanted[field.attr.var] = value:lower();
		end
	end
	local reply = st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:search" })
		:tag("x", { xmlns = "jabber:x:data", type = "result" })
		:tag("reported"):tag("field", { var = "jid", label = "JID", type = "jid-single" }):up():up();
	for username in usermanager.users(host) do
		local nick = vcard_field(username, "NICKNAME");
		if (wanted.user and username:lower():find(wanted.user, 1, true))
				or (wanted.nick and nick and nick:lower():find(wanted.nick, 1, true)) then
			reply:tag("item"):tag("field", { var = "jid" }):text_tag("value", username .. "@" .. host):up():up();
		end
	end
	event.origin.send(reply);
	return true;
end);

-- the account the app always lists as a contact
module:hook_global("server-started", function()
	if not usermanager.user_exists("wolkamo", host) then
		usermanager.create_user("wolkamo", module:get_option_string("wolkamo_password", "wolkamo"), host);
	end
	if not vcards:get("wolkamo") then
		vcards:set("wolkamo", st.preserialize(st.stanza("vCard", { xmlns = "vcard-temp" })
			:text_tag("NICKNAME", "Wolkamo"):text_tag("SEX", "F"):text_tag("LABEL", "Wolkamo")
			:text_tag("VIP", "0"):text_tag("SHOW_IN_ONLINE", "false")));
	end
end);
