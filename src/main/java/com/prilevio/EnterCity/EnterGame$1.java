/*
 * Forwards webview events of types 1 through 4 to the game as message 1100, with the event type
 * and data; any other type is dropped.
 */
package com.prilevio.EnterCity;

class EnterGame$1
  implements LUIWebviewListener
{
  final EnterGame enterGame;
  
  EnterGame$1(EnterGame enterGame)
  {
    this.enterGame = enterGame;
  }
  
  @Override
  public final void onWebviewEvent(int eventType, String eventData)
  {
    switch (eventType)
    {
    case 1: 
    case 2: 
    case 3: 
    case 4: 
      enterGame.AskMessage2Game(1100, eventType, eventData);
      break;
    default: 
      break;
    }
  }
}
