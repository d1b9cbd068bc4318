/*
 * Performs a screen switch on its own thread. After Stage.beginTransition it takes both screens
 * out of the owner's list, clears the screens, pushes the new screen, flips the active flags, then
 * calls onShow and Engine.refresh.
 */
package unnamed;

final class CleanupThread extends Thread
    {
      private Stage owner;

      CleanupThread(Stage owner)
      {
         this.owner = owner;
      }

      // swaps the old screen for the new one in the background
      public final void run()
      {
         Stage.beginTransition(this.owner);
         this.owner.screens.removeElement(this.owner.oldScreen);
         this.owner.screens.removeElement(this.owner.newScreen);
         this.owner.clearScreens();
         this.owner.pushScreen(this.owner.newScreen);
         this.owner.newScreen.active = true;
         // oldScreen may be null, in which case there is no previous screen to deactivate.
         if (this.owner.oldScreen != null)
         {
            this.owner.oldScreen.active = false;
         }

         this.owner.newScreen.onShow();
         Engine.refresh();
      }
   }
