import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class copyext {
	
	public static void main(String args[]) {
		String extdir =  System.getProperty("java.ext.dirs");
		// Runtimes from Java 9 on have no extension directories.
		if (extdir == null) {
			System.out.println("No extension directory: java.ext.dirs is not set");
			return;
		}
		// The first of the extension directories is taken; the target path is built with the
		// platform's separator; args[0] must be given.
		String target = extdir.split(File.pathSeparator)[0] + File.separator + args[0];

		System.out.println("Copying " + args[0] + " to " + target);

		try (FileInputStream fis = new FileInputStream(args[0]);
				FileOutputStream fos = new FileOutputStream(target)) {

			int c, octets = 0;

			// Copies one byte at a time; octets counts the bytes but is never reported.
			while ((c = fis.read()) != -1) {

				fos.write(c);
				octets++;
			}

			fis.close();
			fos.close();

		} catch (FileNotFoundException fe) {
			System.out.print(fe.toString());
		} catch (IOException e) {
			System.out.print(e.toString());
		}
	}

}
