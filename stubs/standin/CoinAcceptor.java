/*
 * Stand-in for the coin acceptor on the serial line: starts stubs/bin/coin-acceptor (found on the
 * run's PATH) in the folder of the line that the system property coin.serial.device names
 * (<folder>/tty, a pseudo-terminal), and drops coins into it through <folder>/drop.
 */
package standin;

import com.dalrafen.scrollplayer.CoinSerialPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class CoinAcceptor {

	private static CoinAcceptor running;

	private final File folder;
	private final Process process;

	private CoinAcceptor(File folder, Process process) {
		this.folder = folder;
		this.process = process;
	}

	/** The running acceptor, started (and its line made) when there is none. */
	public static synchronized CoinAcceptor start() {
		if (running != null)
			return running;
		File line = new File(System.getProperty(CoinSerialPort.DEVICE_PROPERTY));
		File folder = line.getParentFile();
		folder.mkdirs();
		line.delete();
		try {
			Process process = new ProcessBuilder("coin-acceptor", folder.getPath())
					.redirectErrorStream(true)
					.redirectOutput(new File(folder, "acceptor.log"))
					.start();
			for (int i = 0; i < 100 && !line.exists(); i++)
				Thread.sleep(50);
			if (!line.exists())
				throw new IllegalStateException("coin-acceptor made no " + line + ", see acceptor.log");
			running = new CoinAcceptor(folder, process);
			return running;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops coins; each goes down the line in answer to the next poll. */
	public void drop(int coins) {
		try (FileOutputStream out = new FileOutputStream(new File(folder, "drop"))) {
			out.write((coins + "\n").getBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits (at most 5 s) until every dropped coin has gone down the line. */
	public void awaitAllSent() {
		File log = new File(folder, "acceptor.log");
		try {
			for (int i = 0; i < 100; i++) {
				List<String> lines = Files.readAllLines(log.toPath());
				if (!lines.isEmpty() && lines.get(lines.size() - 1).equals("coin sent, coins waiting: 0"))
					return;
				Thread.sleep(50);
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("coins still waiting, see " + log);
	}

	/** Unplugs the acceptor: a read left pending on its line ends. */
	public static synchronized void stop() {
		if (running == null)
			return;
		running.process.destroy();
		try {
			running.process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		running = null;
	}
}
