/*
 * Runs utNativeHTTPRequest against a local HttpServer and checks the engine calls it makes:
 * response code, headers, body data and completion, or else the cancelled or failed state. Each
 * request is built with Init and one header, and BeginRequest then runs it off the test thread, so
 * the test waits with awaitCall before reading the recorded calls. The server handler records what
 * it saw so the test can compare it.
 */
package com.eldelia.UtopiaGL;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class utNativeHTTPRequestTest {
	private HttpServer server;
	private String url;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String seen;

	@Before
	public void setUp() throws Exception {
		ShadowJNILib.reset();
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the body; "/chunked" answers without a Content-Length.
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Book");
			byte[] reply = ("got:" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-Reply", "yes");
			// A length of 0 makes HttpServer use chunked encoding; otherwise the exact reply
			// length is sent.
			exchange.sendResponseHeaders(201, seen.contains("/chunked") ? 0 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The handle is how every engine call names this request, so each test uses its own.
	 */
	private utNativeHTTPRequest request(int handle, String path, String method) {
		utNativeHTTPRequest request = new utNativeHTTPRequest();
		assertTrue(request.Init(handle, url + path, method));
		assertTrue(request.SetRequestHeader("X-Book", "grimm"));
		return request;
	}

	@Test
	public void getReportsCodeHeadersBodyAndCompletion() throws Exception {
		assertTrue(request(1, "/book?page=2", "GET").BeginRequest());
		assertEquals("utopiaCompleteHTTPRequest(1)", ShadowJNILib.awaitCall("utopiaCompleteHTTPRequest("));
		assertEquals("GET /book?page=2 grimm", seen);
		assertTrue(ShadowJNILib.calls().contains("utopiaSetHTTPResponseCode(1, 201)"));
		// HttpServer normalises header names, so X-Reply arrives as X-reply.
		assertTrue(ShadowJNILib.calls().contains("utopiaSetResponseHTTPHeader(1, X-reply, yes)"));
		// The echoed body is "got:" with an empty request body, 4 bytes.
		assertTrue(ShadowJNILib.calls().contains("utopiaHTTPRequestDidReceiveData(1, got:, 4)"));
	}

	@Test
	public void postSendsTheBodyTheEngineWrites() throws Exception {
		utNativeHTTPRequest request = request(2, "/save", "POST");
		// Registers the request under handle 2 with the POST body bytes; the echoed reply
		// "got:page=3" is 10 bytes.
		ShadowJNILib.registerRequest(2, request, "page=3".getBytes(StandardCharsets.UTF_8));
		request.BeginRequest();
		assertEquals("utopiaCompleteHTTPRequest(2)", ShadowJNILib.awaitCall("utopiaCompleteHTTPRequest("));
		assertEquals("POST /save grimm", seen);
		assertTrue(ShadowJNILib.calls().contains("utopiaHTTPRequestDidReceiveData(2, got:page=3, 10)"));
	}

	@Test
	public void bodyWithoutContentLengthStillReachesTheEngine() throws Exception {
		request(3, "/chunked", "GET").BeginRequest();
		assertNotNull(ShadowJNILib.awaitCall("utopiaCompleteHTTPRequest(3)"));
		assertTrue(ShadowJNILib.calls().contains("utopiaHTTPRequestDidReceiveData(3, got:, 4)"));
	}

	@Test
	public void cancelAndFailureEndTheRequestWithoutCompletion() throws Exception {
		// Marked cancelled before it begins, so the request ends in the cancelled state.
		ShadowJNILib.cancelRequest(4);
		request(4, "/book", "GET").BeginRequest();
		assertNotNull(ShadowJNILib.awaitCall("utopiaSetHTTPRequestStateCancelled(4)"));
		// With the server stopped, request 5 cannot connect and ends as failed.
		server.stop(0);
		request(5, "/book", "GET").BeginRequest();
		assertNotNull(ShadowJNILib.awaitCall("utopiaSetHTTPRequestStateFailed(5)"));
		// Neither request reaches completion.
		assertFalse(ShadowJNILib.calls().toString().contains("utopiaCompleteHTTPRequest("));
	}
}
