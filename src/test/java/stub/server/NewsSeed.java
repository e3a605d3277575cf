package stub.server;

/**
 * [NewsSeed]<br>
 * Test setup: puts more news into a running stand-in server.
 */
public final class NewsSeed {

	private NewsSeed() {
	}

	/**
	 * [add]<br>
	 * Adds news dated from 2023-01-01 on, one a day.
	 */
	public static void add(KaradaServer server, int count) {
		synchronized (server.store) {
			for (int i = 0; i < count; i++) {
				Store.News n = new Store.News();
				n.id = 100 + i;
				n.date = Store.YMD.format(java.time.LocalDate.of(2023, 1, 1).plusDays(i));
				n.title = "お知らせ" + i;
				n.message = "本文" + i;
				server.store.news.add(n);
			}
		}
	}
}
