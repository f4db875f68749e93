// 页面公用脚本：调用接口、显示消息、未登录时跳转登录页
const statusNames = {PENDING_PAY: '待支付', MAKING: '制作中', READY: '待取餐', COMPLETED: '已完成', CANCELLED: '已取消'};
const loginPage = location.pathname.startsWith('/merchant') ? '/merchant/login.html' : '/login.html';

// Calls an API and returns its data; a plain object body is sent as JSON, a 401 goes to the login page.
async function api(url, options = {}) {
    if (options.body && !(options.body instanceof FormData) && !(options.body instanceof URLSearchParams)) {
        options.body = JSON.stringify(options.body);
        options.headers = {'Content-Type': 'application/json'};
    }
    const response = await fetch(url, options);
    if (response.status === 401) {
        location.href = loginPage;
        throw new Error('请先登录');
    }
    const result = await response.json();
    if (result.code !== 200) {
        throw new Error(result.message || ('请求失败: ' + response.status));
    }
    return result.data;
}

// Runs an action and shows its error, or the given success text, in #msg; loading leaves #msg alone.
async function run(action, done) {
    const msg = document.getElementById('msg');
    try {
        await action();
        if (msg && done !== undefined) msg.textContent = done;
    } catch (e) {
        if (msg) msg.textContent = e.message;
    }
}

function $(id) {
    return document.getElementById(id);
}

function esc(value) {
    return value === null || value === undefined ? '' : String(value)
        .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}

function param(name) {
    return new URLSearchParams(location.search).get(name);
}

// The named inputs inside an element, as an object; empty inputs are left out.
function fields(id) {
    const values = {};
    $(id).querySelectorAll('[name]').forEach(input => {
        if (input.type !== 'file' && input.value !== '') values[input.name] = input.value;
    });
    return values;
}

// Form parameters for the APIs that take @RequestParam values.
function params(values) {
    return new URLSearchParams(values);
}

// An HTML table of the rows; columns maps each header to a function giving the cell's HTML.
function table(rows, columns) {
    if (!rows || rows.length === 0) return '<p>暂无数据</p>';
    const headers = Object.keys(columns);
    return '<table border="1" cellpadding="4"><tr>' + headers.map(h => '<th>' + esc(h) + '</th>').join('') + '</tr>'
        + rows.map(row => '<tr>' + headers.map(h => '<td>' + columns[h](row) + '</td>').join('') + '</tr>').join('')
        + '</table>';
}

// Previous and next buttons for a PageResponse; load(pageNum) shows that page.
function pager(page, load) {
    const pages = Math.max(1, Math.ceil(page.total / page.pageSize));
    const box = document.createElement('div');
    box.innerHTML = '<button>上一页</button> 第 ' + page.pageNum + ' / ' + pages + ' 页，共 ' + page.total + ' 条 <button>下一页</button>';
    const buttons = box.querySelectorAll('button');
    buttons[0].disabled = page.pageNum <= 1;
    buttons[1].disabled = page.pageNum >= pages;
    buttons[0].onclick = () => load(page.pageNum - 1);
    buttons[1].onclick = () => load(page.pageNum + 1);
    return box;
}

async function logout(url) {
    await api(url, {method: 'POST'});
    location.href = loginPage;
}

// Fills the page's <nav> with the links of its side.
document.addEventListener('DOMContentLoaded', () => {
    const nav = document.querySelector('nav');
    if (!nav) return;
    const links = loginPage === '/login.html'
        ? {'/index.html': '首页', '/cart.html': '购物车', '/orders.html': '我的订单', '/profile.html': '个人中心'}
        : {'/merchant/dashboard.html': '工作台', '/merchant/products.html': '商品', '/merchant/orders.html': '订单',
            '/merchant/inventory.html': '库存', '/merchant/statistics.html': '统计', '/merchant/announcements.html': '公告',
            '/merchant/messages.html': '留言', '/merchant/reviews.html': '评价', '/merchant/users.html': '顾客'};
    nav.insertAdjacentHTML('afterbegin', Object.keys(links).map(href => '<a href="' + href + '">' + links[href] + '</a>').join(' | '));
});
