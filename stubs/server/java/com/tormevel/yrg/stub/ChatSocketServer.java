/*
 * Stand-in for the customer-service chat server (the socket at C_APP_IM_WS): a WebSocket server on
 * this machine speaking the msg_type protocol of ServiceDelegate and CEcSocketListener (the codes
 * of MsgCode). Customers connect at "/" and are known by their shop token (auth_key); agents
 * connect at "/agent" and sign in with 2000 and their id in "chat_agents" (message.json), so a test
 * can be the agent. Each customer has one conversation, kept in the shop state under "chats" (so
 * it is seeded again with it): its key, its agent and its messages, numbered by msg_index, each
 * with its read state. A customer's newest connection that sent 2000 or 2020 gets the frames.
 *
 * From a customer: 2000 connect, 2020 ask for an agent, 2100 a message, 2101 the messages before
 * msg_index (0: before this connection's first), 2200 read msg_ids, 1001 heartbeat, 24 end the
 * session. From an agent, each with the conversation's key: 2100, 2200, 2101 (0: the newest), 24.
 * Sent: 2020 an agent is assigned (the customer gets the agent's name and picture, the agent the
 * customer's), 1103 no agent online (the conversation waits for the next agent to sign in), 2100
 * a message (to both sides, the sender's own included), 2101 one older message a frame, newest
 * first, or a notice of content type 0 when there is none, 2200 msg_ids the other side has read,
 * 1005 the agent ended the session, 24 the customer ended it, 1104 an empty message, 1999 refused.
 * person_type is 1 for the agent and 2 for the customer: ServiceDelegate lays 1 out on the service
 * side and 2 as the user's own.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ChatSocketServer extends WebSocketServer {

    static final int CONNECT = 2000;
    static final int AGENT = 2020;
    static final int MESSAGE = 2100;
    static final int MORE = 2101;
    static final int READ = 2200;
    static final int CLOSE = 24;
    static final int NOTICE = 1005;
    static final int NO_AGENT = 1103;
    static final int EMPTY = 1104;
    static final int REFUSED = 1999;

    static final int PERSON_AGENT = 1;
    static final int PERSON_CUSTOMER = 2;

    /** Older messages sent for one 2101. */
    private static final int PAGE = 10;

    /** Who a connection is: a customer (user id) or an agent (agent id), once known. */
    private static final class Peer {
        final boolean agent;
        String id;
        /** msg_index of the conversation's next message when this connection first spoke. */
        int firstIndex;

        Peer(boolean agent) {
            this.agent = agent;
        }
    }

    private final ShopState state;
    private final Map<String, WebSocket> customers = new HashMap<>();
    private final Map<String, WebSocket> agents = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private ChatSocketServer(int port, ShopState state) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.state = state;
        setReuseAddr(true);
    }

    /** Starts the server and returns once it listens. */
    static ChatSocketServer start(int port, ShopState state) {
        final ChatSocketServer server = new ChatSocketServer(port, state);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("chat socket did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The URL customers connect to; agents add "/agent". */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Peer(handshake.getResourceDescriptor().startsWith("/agent")));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (state) {
            customers.values().remove(conn);
            agents.values().remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        final JSONObject frame = JSON.parseObject(text);
        final Peer peer = conn.getAttachment();
        synchronized (state) {
            if (peer.agent) {
                fromAgent(conn, peer, frame);
            } else {
                fromCustomer(conn, peer, frame);
            }
        }
    }

    private void fromCustomer(WebSocket conn, Peer peer, JSONObject frame) {
        final JSONObject user = state.userByToken(frame.getString("auth_key"));
        if (user == null) {
            refuse(conn);
            return;
        }
        final JSONObject chat = chat(user.getString("id"));
        if (peer.id == null) {
            peer.id = user.getString("id");
            peer.firstIndex = messages(chat).size() + 1;
        }
        switch (frame.getIntValue("msg_type")) {
            case CONNECT:
                customers.put(peer.id, conn);
                break;
            case AGENT:
                customers.put(peer.id, conn);
                assign(chat);
                break;
            case MESSAGE:
                add(conn, chat, PERSON_CUSTOMER, user.getString("id"), user.getString("username"),
                        user.getString("avatar"), frame);
                break;
            case MORE: {
                final int before = frame.getIntValue("msg_index");
                older(conn, chat, before > 0 ? before : peer.firstIndex);
                break;
            }
            case READ:
                read(chat, PERSON_AGENT, frame.getJSONArray("msg_ids"));
                break;
            case CLOSE: {
                final WebSocket agent = agents.get(chat.getString("agent_id"));
                if (agent != null) {
                    final JSONObject closed = frame(CLOSE, chat);
                    closed.put("message", "用户结束了会话");
                    agent.send(closed.toJSONString());
                }
                chat.remove("agent_id");
                chat.remove("waiting");
                break;
            }
            default:
                break;
        }
    }

    private void fromAgent(WebSocket conn, Peer peer, JSONObject frame) {
        final int type = frame.getIntValue("msg_type");
        if (type == CONNECT) {
            final JSONObject agent = state.find("chat_agents", "id", frame.getString("person_id"));
            if (agent == null) {
                refuse(conn);
                return;
            }
            peer.id = agent.getString("id");
            agents.put(peer.id, conn);
            for (Object chat : state.object("chats").values()) {
                if (((JSONObject) chat).getBooleanValue("waiting")) {
                    assign((JSONObject) chat);
                }
            }
            return;
        }
        final JSONObject chat = chatByKey(frame.getString("key"));
        if (peer.id == null || chat == null || !peer.id.equals(chat.getString("agent_id"))) {
            refuse(conn);
            return;
        }
        switch (type) {
            case MESSAGE: {
                final JSONObject agent = state.find("chat_agents", "id", peer.id);
                add(conn, chat, PERSON_AGENT, peer.id, agent.getString("name"), agent.getString("avatar"), frame);
                break;
            }
            case MORE: {
                final int before = frame.getIntValue("msg_index");
                older(conn, chat, before > 0 ? before : messages(chat).size() + 1);
                break;
            }
            case READ:
                read(chat, PERSON_CUSTOMER, frame.getJSONArray("msg_ids"));
                break;
            case CLOSE: {
                chat.remove("agent_id");
                final WebSocket customer = customers.get(chat.getString("user_id"));
                if (customer != null) {
                    final JSONObject closed = frame(NOTICE, chat);
                    closed.put("message", "客服已结束本次会话");
                    customer.send(closed.toJSONString());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gives the conversation its agent, or the first agent signed in; without one the customer is
     * told and the conversation waits.
     */
    private void assign(JSONObject chat) {
        final WebSocket customer = customers.get(chat.getString("user_id"));
        String agentId = agents.containsKey(chat.getString("agent_id")) ? chat.getString("agent_id") : null;
        if (agentId == null && !agents.isEmpty()) {
            agentId = agents.keySet().iterator().next();
        }
        if (agentId == null) {
            chat.put("waiting", true);
            if (customer != null) {
                final JSONObject none = frame(NO_AGENT, chat);
                none.put("message", "暂时没有客服在线，请稍后与客服人员联系");
                customer.send(none.toJSONString());
            }
            return;
        }
        chat.remove("waiting");
        chat.put("agent_id", agentId);
        final JSONObject agent = state.find("chat_agents", "id", agentId);
        final JSONObject user = state.find("users", "id", chat.getString("user_id"));
        if (customer != null) {
            customer.send(person(frame(AGENT, chat), agentId, agent.getString("name"), agent.getString("avatar")).toJSONString());
        }
        agents.get(agentId).send(person(frame(AGENT, chat), user.getString("id"), user.getString("username"),
                user.getString("avatar")).toJSONString());
    }

    /** Stores a message and sends it to both sides. */
    private void add(WebSocket from, JSONObject chat, int personType, String id, String name, String avatar, JSONObject frame) {
        final int contentType = frame.getIntValue("msg_content_type");
        final String text = frame.getString("message");
        if (contentType < 1 || contentType > 3 || text == null || text.trim().isEmpty()) {
            final JSONObject empty = frame(EMPTY, chat);
            empty.put("message", "请输入内容");
            from.send(empty.toJSONString());
            return;
        }
        final JSONArray messages = messages(chat);
        final JSONObject message = person(new JSONObject(true), id, name, avatar);
        message.put("msg_index", messages.size() + 1);
        message.put("person_type", personType);
        message.put("msg_content_type", contentType);
        message.put("message", text);
        message.put("status", 0);
        message.put("time", System.currentTimeMillis());
        messages.add(message);
        final String sent = message(MESSAGE, chat, message).toJSONString();
        final WebSocket customer = customers.get(chat.getString("user_id"));
        if (customer != null) {
            customer.send(sent);
        }
        final WebSocket agent = agents.get(chat.getString("agent_id"));
        if (agent != null) {
            agent.send(sent);
        }
    }

    /** Up to PAGE messages before msg_index before, newest first; a notice when there are none. */
    private void older(WebSocket conn, JSONObject chat, int before) {
        final JSONArray messages = messages(chat);
        int sent = 0;
        for (int index = Math.min(before - 1, messages.size()); index >= 1 && sent < PAGE; index--, sent++) {
            conn.send(message(MORE, chat, messages.getJSONObject(index - 1)).toJSONString());
        }
        if (sent == 0) {
            final JSONObject none = frame(MORE, chat);
            none.put("msg_content_type", 0);
            none.put("message", "没有更多消息了");
            none.put("msg_index", before);
            conn.send(none.toJSONString());
        }
    }

    /**
     * Marks the listed messages of the other side (personType) read and tells that side which;
     * ids of the reader's own messages are left alone.
     */
    private void read(JSONObject chat, int personType, JSONArray ids) {
        final JSONArray messages = messages(chat);
        final JSONArray marked = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            final int index = ids.getIntValue(i);
            if (index < 1 || index > messages.size()) {
                continue;
            }
            final JSONObject message = messages.getJSONObject(index - 1);
            if (message.getIntValue("person_type") == personType && message.getIntValue("status") == 0) {
                message.put("status", 1);
                marked.add(index);
            }
        }
        final WebSocket writer = personType == PERSON_CUSTOMER
                ? customers.get(chat.getString("user_id")) : agents.get(chat.getString("agent_id"));
        if (!marked.isEmpty() && writer != null) {
            final JSONObject receipt = frame(READ, chat);
            receipt.put("msg_ids", marked);
            writer.send(receipt.toJSONString());
        }
    }

    private void refuse(WebSocket conn) {
        final JSONObject refused = new JSONObject(true);
        refused.put("msg_type", REFUSED);
        refused.put("message", "非法请求");
        conn.send(refused.toJSONString());
    }

    /** The user's conversation, begun on first use. */
    private JSONObject chat(String userId) {
        final JSONObject chats = state.object("chats");
        if (!chats.containsKey(userId)) {
            final JSONObject chat = new JSONObject(true);
            chat.put("key", UUID.randomUUID().toString().replace("-", ""));
            chat.put("user_id", userId);
            chat.put("messages", new JSONArray());
            chats.put(userId, chat);
        }
        return chats.getJSONObject(userId);
    }

    private JSONObject chatByKey(String key) {
        for (Object chat : state.object("chats").values()) {
            if (((JSONObject) chat).getString("key").equals(key)) {
                return (JSONObject) chat;
            }
        }
        return null;
    }

    private static JSONArray messages(JSONObject chat) {
        return chat.getJSONArray("messages");
    }

    private static JSONObject frame(int msgType, JSONObject chat) {
        final JSONObject frame = new JSONObject(true);
        frame.put("msg_type", msgType);
        frame.put("key", chat.getString("key"));
        return frame;
    }

    private static JSONObject message(int msgType, JSONObject chat, JSONObject message) {
        final JSONObject frame = frame(msgType, chat);
        frame.putAll(message);
        return frame;
    }

    private static JSONObject person(JSONObject frame, String id, String name, String avatar) {
        frame.put("person_id", id);
        frame.put("person_name", name);
        frame.put("person_head_picture", avatar);
        return frame;
    }
}
