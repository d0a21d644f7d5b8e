// Stand-in for the app's backend: one small HTTP server that answers every host on the path's last
// segment, speaking the app's wire format (README, "The server") and keeping its state in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One endpoint: reads the request, changes the store, returns the reply. */
	interface Handler {
		Reply handle(Store store, Request request);
	}

	private static StubServer running;

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<>();
	/** While true, every request fails with HTTP 503, as when the backend cannot be reached (tests only). */
	public volatile boolean down;

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		routes.put("getcitylist", Catalog::getCityList);
		routes.put("login", Accounts::login);
		routes.put("getuserverify", Accounts::getUserVerify);
		routes.put("verifyconfirm", Accounts::verifyConfirm);
		routes.put("regist", Accounts::regist);
		routes.put("resetpwd", Accounts::resetPwd);
		routes.put("userinfo", Accounts::userInfo);
		routes.put("updatecity", Accounts::updateCity);
		routes.put("updatedevicestate", Accounts::updateDevice);
		routes.put("getuserfeesandscore", Accounts::feesAndScore);
		routes.put("recharge", Wallet::recharge);
		routes.put("addwithdrawalsapply", Wallet::withdraw);
		routes.put("userfeesrecordlist", Wallet::feesRecords);
		routes.put("pointchangerecordlist", Wallet::pointRecords);
		routes.put("myaccountlist", Wallet::accounts);
		routes.put("adduseraccount", Wallet::addAccount);
		routes.put("deluseraccount", Wallet::deleteAccount);
		routes.put("logisticsfeesbydistance", Orders::logisticsFees);
		routes.put("addgoodsorder", Orders::addGoodsOrder);
		routes.put("addcrowdorderinfo", Orders::addCrowdOrder);
		routes.put("paygoodsorder", Orders::payGoodsOrder);
		routes.put("crowdorderpay", Orders::payCrowdOrder);
		routes.put("getgoodsorderdetail", Orders::goodsOrderDetail);
		routes.put("getcrowdorderdetail", Orders::crowdOrderDetail);
		routes.put("updategoodsorderstate", Orders::updateGoodsOrder);
		routes.put("updatecrowdorder", Orders::updateCrowdOrder);
		routes.put("getclasslist", Catalog::getClassList);
		routes.put("checksoftversion", Catalog::checkSoftVersion);
		routes.put("crowdfundingitemdetail", Details::crowdDetail);
		routes.put("goodsdetail", Details::goodsDetail);
		routes.put("samecityitemdetail", Details::sameCityDetail);
		routes.put("commentlist", Details::commentList);
		routes.put("addcommentinfo", Details::addComment);
		routes.put("crowddynamiclist", Details::crowdDynamics);
		routes.put("samecitydynamiclist", Details::sameCityDynamics);
		routes.put("goodsbuyrecord", Details::goodsBuyRecord);
		routes.put("addattentioninfo", Details::attend);
		routes.put("collectaddordel", Details::collect);
		routes.put("addsupport", Details::support);
		routes.put("gethomelist", Items::home);
		routes.put("crowdfundingitemlist", Items::crowdList);
		routes.put("goodslist", Items::goodsList);
		routes.put("samecityitemlist", Items::sameCityList);
		routes.put("addfeedback", Help::addFeedback);
		routes.put("userhelper", Help::userHelper);
		routes.put("edituserimg", Profile::editUserImg);
		routes.put("edituserinfo", Profile::editUserInfo);
		routes.put("editusertel", Profile::editUserTel);
		routes.put("editoldpwd", Profile::editOldPwd);
		routes.put("addresslist", Addresses::list);
		routes.put("addaddress", Addresses::save);
		routes.put("updateaddress", Addresses::save);
		routes.put("deleteaddress", Addresses::delete);
		routes.put("updatedefaultaddress", Addresses::setDefault);
		routes.put("getdefault", Addresses::getDefault);
		routes.put("addgoodsinfo", Publishing::addGoods);
		routes.put("updategoodsinfo", Publishing::updateGoods);
		routes.put("addcrowdfundingitem", Publishing::addCrowd);
		routes.put("crowdfundingitemedit", Publishing::updateCrowd);
		routes.put("addsamecityitem", Publishing::addSameCity);
		routes.put("updatesamecityitem", Publishing::updateSameCity);
		routes.put("addgoodsphoto", Publishing::addGoodsPhoto);
		routes.put("crowdfundingphotoadd", Publishing::addCrowdPhoto);
		routes.put("addsamecityphoto", Publishing::addSameCityPhoto);
		routes.put("deletegoodsphoto", Publishing::deleteGoodsPhoto);
		routes.put("crowdfundingphotodel", Publishing::deleteCrowdPhoto);
		routes.put("delsamecityphoto", Publishing::deleteSameCityPhoto);
		routes.put("mycollectlist", Mine::collects);
		routes.put("myattentionlist", Mine::attentions);
		routes.put("mycommentlist", Mine::comments);
		routes.put("delcomment", Mine::deleteComment);
		routes.put("mygoodslist", Mine::goodsList);
		routes.put("deletemypublishgoods", Mine::deleteGoods);
		routes.put("mybuylist", Mine::boughtList);
		routes.put("deletemybuygoods", Mine::deleteBought);
		routes.put("mycrowdfundingitemlist", Mine::crowdList);
		routes.put("crowditemdel", Mine::deleteCrowd);
		routes.put("updateordersend", Mine::ship);
		routes.put("mycrowdfundingitemorderlist", Mine::joinedList);
		routes.put("crowdorderdel", Mine::deleteJoined);
		routes.put("mysamecityitemlist", Mine::sameCityList);
		routes.put("mysupportlist", Mine::supportList);
		routes.put("cancelsamecity", Mine::cancelSameCity);
		routes.put("delsamecityiteminfo", Mine::deleteSameCity);
		routes.put("delsupportinfo", Mine::deleteSupport);
		routes.put("systemlist", Messages::systemList);
		routes.put("systeminfo", Messages::systemInfo);
		routes.put("delsinglesystemuser", Messages::deleteNotice);
		routes.put("privateletterlist", Messages::letterList);
		routes.put("letterinfo", Messages::letterInfo);
		routes.put("addletter", Messages::addLetter);
		routes.put("delletterinfo", Messages::deleteLetter);
		routes.put("getmessageset", Messages::getSettings);
		routes.put("updatemessageset", Messages::updateSettings);
		routes.put("childclasslist", Messages::followableClasses);
		routes.put("addordeleteclassremind", Messages::toggleClass);
		http.createContext("/", this::serve);
	}

	/**
	 * Starts the server once per JVM (port from stub.port, default 80); later calls return it. The
	 * store starts from the seed, or from the file that stub.data names, which keeps it between runs.
	 */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				int port = Integer.parseInt(System.getProperty("stub.port", "80"));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				running = new StubServer(http, Store.load(System.getProperty("stub.seed", "stubs/server/seed.json"),
						System.getProperty("stub.data")));
				http.start();
				log("listening on 127.0.0.1:" + port);
			} catch (IOException e) {
				throw new IllegalStateException("stub server cannot start", e);
			}
		}
		return running;
	}

	public synchronized void stop() {
		http.stop(0);
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Handler handler = routes.get(name);
		int status = 200;
		byte[] body;
		String outcome;
		String type = "text/plain; charset=utf-8";
		Path file = store.filesDir.resolve(path.substring(1)).normalize();
		if (down) {
			status = 503;
			body = "down".getBytes(StandardCharsets.UTF_8);
			outcome = "HTTP 503 (down)";
		} else if (file.startsWith(store.filesDir) && Files.isRegularFile(file)) {
			body = Files.readAllBytes(file);
			outcome = "file";
			String probed = Files.probeContentType(file);
			type = probed == null ? "application/octet-stream" : probed;
		} else if (handler == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
			outcome = "HTTP 404";
		} else {
			try {
				Request request = Request.read(exchange);
				Reply reply;
				synchronized (store) {
					reply = handler.handle(store, request);
					store.save();
				}
				body = reply.toBody().getBytes(StandardCharsets.UTF_8);
				outcome = String.valueOf(reply.code);
			} catch (RuntimeException e) {
				status = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				outcome = "HTTP 500 " + e;
			}
		}
		log(exchange.getRequestMethod() + " " + path + " -> " + outcome);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
