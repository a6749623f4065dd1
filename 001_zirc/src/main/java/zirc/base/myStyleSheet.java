package zirc.base;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.text.html.StyleSheet;

/**
 * Liste des styles appliqués au panneau du client maison
 *
 */

public class myStyleSheet extends StyleSheet
{

	/**
	 * Null when neither the requested nor the fallback font loaded, and after clean(). getFont
	 * then throws NullPointerException.
	 */
	Font f;

	public myStyleSheet(String _fontPath)
	{
		try
		{
			File fp = new File(_fontPath);

			f = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(fp));
		} catch (FileNotFoundException ex)
		{
			// police par défaut si le fichier demandé est introuvable
			try
			{
				// The fallback is tried only when the requested file is missing. An unreadable or
				// malformed font leaves f unset.
				File fp = new File("fichiers/fixedSys.ttf");
				f = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(fp));
				return;
			} catch (IOException ex1)
			{
			} catch (FontFormatException ex1)
			{
			}
		} catch (IOException ex)
		{
			ex.printStackTrace();
		} catch (FontFormatException ex)
		{
			ex.printStackTrace();
		}
	}

	public void clean()
	{
		f = null;
	}

	/**
	 * The family is ignored. For example, getFont("Arial", Font.BOLD, 12) gives the loaded font in
	 * bold at 12 points.
	 */
	public Font getFont(String family, int style, int size)
	{
		return f.deriveFont(style, size);
	}

	public void setFont(String _font)
	{
		File fp = new File(_font);
		try
		{
			f = Font.createFont(Font.TRUETYPE_FONT, new FileInputStream(fp));
		} catch (IOException ex)
		{
			ex.printStackTrace();
		} catch (FontFormatException ex)
		{
			ex.printStackTrace();
		}
	}
}
