/*
 * Plain holder whose text, time and extra go to the game's listener.
 */
package a.a.a.a.c.launchgift.data;

public class LaunchGiftData
{
  public String extra;
  public long time;
  public String text;
}
