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
	 * then gives the style sheet's own font.
	 */
	Font f;

	public myStyleSheet(String _fontPath)
	{
		try (FileInputStream in = new FileInputStream(new File(_fontPath)))
		{
			f = Font.createFont(Font.TRUETYPE_FONT, in);
		} catch (FileNotFoundException ex)
		{
			// police par défaut si le fichier demandé est introuvable
			try (FileInputStream in = new FileInputStream(new File("fichiers/fixedSys.ttf")))
			{
				// A missing file falls back here, an unreadable or malformed one through setFont below.
				f = Font.createFont(Font.TRUETYPE_FONT, in);
				return;
			} catch (IOException ex1)
			{
				ex1.printStackTrace();
			} catch (FontFormatException ex1)
			{
				ex1.printStackTrace();
			}
		} catch (IOException ex)
		{
			ex.printStackTrace();
			setFont("fichiers/fixedSys.ttf");
		} catch (FontFormatException ex)
		{
			ex.printStackTrace();
			setFont("fichiers/fixedSys.ttf");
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
		return f == null ? super.getFont(family, style, size) : f.deriveFont(style, size);
	}

	public void setFont(String _font)
	{
		File fp = new File(_font);
		try (FileInputStream in = new FileInputStream(fp))
		{
			f = Font.createFont(Font.TRUETYPE_FONT, in);
		} catch (IOException ex)
		{
			ex.printStackTrace();
		} catch (FontFormatException ex)
		{
			ex.printStackTrace();
		}
	}
}
