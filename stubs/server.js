// Stand-in for the CoolChat chat server, which can't be had here: a small in-memory replacement
// for the REST API and the socket.io events that the app calls, written from the app's callers.
// It serves the README's start command and the tests. Usage: node stubs/server.js [port] (0 = any).
const crypto = require('crypto');
const http = require('http');
const express = require('express');
const multer = require('multer');
const { Server } = require('socket.io');

const users = new Map();         // id -> { _id, username, password, nickname, bio, avatar }
const tokens = new Map();        // token -> user id
const friends = new Map();       // user id -> Set of friend ids
const requests = [];             // { _id, from, to, message, status, createdAt }
const conversations = new Map(); // id -> { _id, type, name, participants, owner, hiddenFor, clearedAt }
const messages = [];             // { _id, conversationId, sender, content, type, imageUrl, createdAt, readBy }
const files = new Map();         // upload name -> { buffer, mimetype }

const newId = () => crypto.randomBytes(12).toString('hex');
let lastTime = 0;
// Strictly increasing, so `before` paging never splits two messages that share a millisecond.
function now() {
  lastTime = Math.max(Date.now(), lastTime + 1);
  return new Date(lastTime).toISOString();
}

const publicUser = (id) => {
  const u = users.get(id);
  return { _id: u._id, username: u.username, nickname: u.nickname, avatar: u.avatar, bio: u.bio };
};
const fail = (res, status, error) => res.status(status).json({ error });
const friendsOf = (id) => friends.get(id) || new Set();

function issueToken(user) {
  const token = newId() + newId();
  tokens.set(token, user._id);
  return { token, user: publicUser(user._id) };
}

function visibleMessages(conv, userId) {
  const since = conv.clearedAt.get(userId) || '';
  return messages.filter((m) => m.conversationId === conv._id && m.createdAt > since);
}

function messageJson(m) {
  return { ...m, sender: publicUser(m.sender), readBy: [...m.readBy] };
}

function conversationJson(conv, userId) {
  const visible = visibleMessages(conv, userId);
  const last = visible[visible.length - 1];
  return {
    _id: conv._id,
    type: conv.type,
    name: conv.name,
    participants: conv.participants.map(publicUser),
    lastMessage: last ? { content: last.type === 'image' ? '[图片]' : last.content, createdAt: last.createdAt } : undefined,
    unreadCount: visible.filter((m) => m.sender !== userId && !m.readBy.includes(userId)).length,
    owner: conv.owner,
  };
}

const lastActivity = (conv) => {
  const own = messages.filter((m) => m.conversationId === conv._id);
  return own.length ? own[own.length - 1].createdAt : conv.createdAt;
};

function privateConversation(a, b) {
  for (const conv of conversations.values()) {
    if (conv.type === 'private' && conv.participants.includes(a) && conv.participants.includes(b)) return conv;
  }
  const conv = { _id: newId(), type: 'private', participants: [a, b], hiddenFor: new Set(), clearedAt: new Map(), createdAt: now() };
  conversations.set(conv._id, conv);
  return conv;
}

let io;
function postMessage(conv, senderId, fields) {
  const msg = { _id: newId(), conversationId: conv._id, sender: senderId, type: 'text', ...fields, createdAt: now(), readBy: [senderId] };
  messages.push(msg);
  conv.hiddenFor.clear();
  for (const p of conv.participants) io.to('user:' + p).emit('message:new', messageJson(msg));
  return msg;
}

const app = express();
app.use(express.json());
const upload = multer({ storage: multer.memoryStorage() });

function storeUpload(file) {
  const name = newId() + (file.mimetype === 'image/png' ? '.png' : '.jpg');
  files.set(name, { buffer: file.buffer, mimetype: file.mimetype });
  return '/uploads/' + name;
}

app.get('/uploads/:name', (req, res) => {
  const f = files.get(req.params.name);
  if (!f) return fail(res, 404, '文件不存在');
  res.type(f.mimetype).send(f.buffer);
});

app.post('/api/auth/register', (req, res) => {
  const { username, password, nickname } = req.body || {};
  if (!username || !password) return fail(res, 400, '请填写账号和密码');
  if ([...users.values()].some((u) => u.username === username)) return fail(res, 400, '用户名已被注册');
  const user = { _id: newId(), username, password, nickname: nickname || username };
  users.set(user._id, user);
  res.json(issueToken(user));
});

app.post('/api/auth/login', (req, res) => {
  const { username, password } = req.body || {};
  const user = [...users.values()].find((u) => u.username === username);
  // 400, not 401: the app reads 401 as an expired session.
  if (!user || user.password !== password) return fail(res, 400, '用户名或密码错误');
  res.json(issueToken(user));
});

// Every route below needs a valid bearer token.
app.use('/api', (req, res, next) => {
  const token = (req.get('Authorization') || '').replace(/^Bearer /, '');
  const userId = tokens.get(token);
  if (!userId) return fail(res, 401, '登录已过期');
  req.userId = userId;
  next();
});

app.get('/api/users/me', (req, res) => res.json(publicUser(req.userId)));

app.put('/api/users/me', (req, res) => {
  const user = users.get(req.userId);
  const { nickname, bio } = req.body || {};
  if (nickname !== undefined) {
    if (!nickname) return fail(res, 400, '昵称不能为空');
    user.nickname = nickname;
  }
  if (bio !== undefined) user.bio = bio;
  res.json(publicUser(req.userId));
});

app.put('/api/users/password', (req, res) => {
  const user = users.get(req.userId);
  const { oldPassword, newPassword } = req.body || {};
  if (user.password !== oldPassword) return fail(res, 400, '原密码错误');
  if (!newPassword || newPassword.length < 6) return fail(res, 400, '新密码至少6位');
  user.password = newPassword;
  res.json({ message: '密码已修改' });
});

app.post('/api/users/avatar', upload.single('avatar'), (req, res) => {
  if (!req.file) return fail(res, 400, '缺少头像文件');
  users.get(req.userId).avatar = storeUpload(req.file);
  res.json(publicUser(req.userId));
});

app.get('/api/users/search', (req, res) => {
  const q = String(req.query.q || '').toLowerCase();
  if (!q) return res.json([]);
  res.json([...users.values()]
    .filter((u) => u._id !== req.userId && (u.username.toLowerCase().includes(q) || u.nickname.toLowerCase().includes(q)))
    .map((u) => publicUser(u._id)));
});

app.post('/api/friends/request', (req, res) => {
  const { to, message } = req.body || {};
  if (!users.has(to)) return fail(res, 404, '用户不存在');
  if (to === req.userId) return fail(res, 400, '不能添加自己为好友');
  if (friendsOf(req.userId).has(to)) return fail(res, 400, '你们已经是好友了');
  if (requests.some((r) => r.from === req.userId && r.to === to && r.status === 'pending')) {
    return fail(res, 400, '已发送过好友请求，请等待对方处理');
  }
  const request = { _id: newId(), from: req.userId, to, message: message || '', status: 'pending', createdAt: now() };
  requests.push(request);
  res.json({ message: '好友请求已发送', requestId: request._id });
});

app.get('/api/friends/requests', (req, res) => {
  res.json(requests.filter((r) => r.to === req.userId && r.status === 'pending')
    .map((r) => ({ ...r, from: publicUser(r.from), to: undefined })));
});

app.post('/api/friends/requests/:id/accept', (req, res) => {
  const request = requests.find((r) => r._id === req.params.id && r.to === req.userId);
  if (!request) return fail(res, 404, '好友请求不存在');
  if (request.status !== 'pending') return fail(res, 400, '该请求已处理');
  request.status = 'accepted';
  for (const [a, b] of [[request.from, request.to], [request.to, request.from]]) {
    friends.set(a, friendsOf(a).add(b));
  }
  const conv = privateConversation(request.from, request.to);
  res.json({ message: '已添加好友', conversationId: conv._id });
});

app.get('/api/friends', (req, res) => {
  res.json([...friendsOf(req.userId)].map((id) => ({
    ...publicUser(id),
    status: io.sockets.adapter.rooms.has('user:' + id) ? 'online' : 'offline',
    conversationId: privateConversation(req.userId, id)._id,
  })));
});

const mine = (req) => [...conversations.values()].filter((c) => c.participants.includes(req.userId));

app.get('/api/conversations', (req, res) => {
  res.json(mine(req).filter((c) => !c.hiddenFor.has(req.userId))
    .sort((a, b) => lastActivity(b).localeCompare(lastActivity(a)))
    .map((c) => conversationJson(c, req.userId)));
});

app.get('/api/conversations/groups', (req, res) => {
  res.json(mine(req).filter((c) => c.type === 'group').map((c) => conversationJson(c, req.userId)));
});

app.post('/api/conversations/group', (req, res) => {
  const { name, participantIds } = req.body || {};
  if (!name) return fail(res, 400, '请输入群名称');
  const participants = [...new Set([req.userId, ...(participantIds || [])])];
  if (participants.some((id) => !users.has(id))) return fail(res, 400, '成员不存在');
  if (participants.length < 2) return fail(res, 400, '请至少选择一个好友');
  const conv = { _id: newId(), type: 'group', name, participants, owner: req.userId, hiddenFor: new Set(), clearedAt: new Map(), createdAt: now() };
  conversations.set(conv._id, conv);
  res.json(conversationJson(conv, req.userId));
});

// The routes below act on one conversation of mine, found as req.conv.
app.use('/api/conversations/:id', (req, res, next) => {
  const conv = conversations.get(req.params.id);
  if (!conv || !conv.participants.includes(req.userId)) return fail(res, 404, '会话不存在');
  req.conv = conv;
  next();
});

app.get('/api/conversations/:id/messages', (req, res) => {
  const limit = Number(req.query.limit) || 30;
  let list = visibleMessages(req.conv, req.userId);
  if (req.query.before) list = list.filter((m) => m.createdAt < req.query.before);
  res.json(list.slice(-limit).map(messageJson));
});

app.post('/api/conversations/:id/message', (req, res) => {
  const content = (req.body || {}).content;
  if (!content) return fail(res, 400, '消息不能为空');
  res.json(messageJson(postMessage(req.conv, req.userId, { content })));
});

app.post('/api/conversations/:id/image', upload.single('image'), (req, res) => {
  if (!req.file) return fail(res, 400, '缺少图片文件');
  res.json(messageJson(postMessage(req.conv, req.userId, { type: 'image', imageUrl: storeUpload(req.file) })));
});

app.post('/api/conversations/:id/read', (req, res) => {
  for (const m of messages) {
    if (m.conversationId === req.conv._id && !m.readBy.includes(req.userId)) m.readBy.push(req.userId);
  }
  for (const p of req.conv.participants) {
    io.to('user:' + p).emit('message:read', { conversationId: req.conv._id, readBy: req.userId });
  }
  res.json({ message: 'ok' });
});

app.post('/api/conversations/:id/hide', (req, res) => {
  const type = (req.body || {}).type;
  if (type !== 'single' && type !== 'both') return fail(res, 400, '未知的删除方式');
  const time = now();
  for (const p of type === 'both' ? req.conv.participants : [req.userId]) {
    req.conv.hiddenFor.add(p);
    req.conv.clearedAt.set(p, time);
  }
  res.json({ message: '已删除' });
});

function ownerOnly(req, res, next) {
  if (req.conv.type !== 'group' || req.conv.owner !== req.userId) return fail(res, 403, '只有群主可以管理成员');
  next();
}

app.post('/api/conversations/:id/members/add', ownerOnly, (req, res) => {
  const ids = (req.body || {}).userIds || [];
  if (!ids.length || ids.some((id) => !users.has(id))) return fail(res, 400, '成员不存在');
  req.conv.participants = [...new Set([...req.conv.participants, ...ids])];
  res.json(conversationJson(req.conv, req.userId));
});

app.post('/api/conversations/:id/members/remove', ownerOnly, (req, res) => {
  const userId = (req.body || {}).userId;
  if (userId === req.conv.owner) return fail(res, 400, '不能移除群主');
  if (!req.conv.participants.includes(userId)) return fail(res, 400, '该用户不在群内');
  req.conv.participants = req.conv.participants.filter((id) => id !== userId);
  res.json(conversationJson(req.conv, req.userId));
});

app.delete('/api/conversations/:id', (req, res) => {
  if (req.conv.type !== 'group') return fail(res, 400, '只能退出群聊');
  if (req.conv.owner === req.userId) {
    conversations.delete(req.conv._id);
    return res.json({ message: '群聊已解散' });
  }
  req.conv.participants = req.conv.participants.filter((id) => id !== req.userId);
  res.json({ message: '已退出群聊' });
});

const server = http.createServer(app);
io = new Server(server);

io.use((socket, next) => {
  const userId = tokens.get((socket.handshake.auth || {}).token);
  if (!userId) return next(new Error('unauthorized'));
  socket.data.userId = userId;
  socket.data.platform = socket.handshake.auth.platform || 'unknown';
  next();
});

io.on('connection', (socket) => {
  const { userId, platform } = socket.data;
  // One session per user and platform: the older one is told and dropped.
  for (const other of io.sockets.sockets.values()) {
    if (other !== socket && other.data.userId === userId && other.data.platform === platform) {
      other.emit('session:kicked', { reason: '您的账号在其他设备登录' });
      other.disconnect(true);
    }
  }
  socket.join('user:' + userId);
  socket.on('message:send', (data) => {
    const conv = conversations.get((data || {}).conversationId);
    if (conv && conv.participants.includes(userId) && data.content) postMessage(conv, userId, { content: data.content });
  });
});

server.listen(Number(process.argv[2] || 3000), '127.0.0.1', () => {
  console.log('listening on ' + server.address().port);
});
