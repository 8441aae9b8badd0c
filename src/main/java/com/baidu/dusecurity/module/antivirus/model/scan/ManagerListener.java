/*
 * Observer that keeps a reference to the AntivirusManager that creates and registers it.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

final class ManagerListener implements com.baidu.observer.Observer {
   final AntivirusManager manager;

   ManagerListener(AntivirusManager manager) {
      this.manager = manager;
   }
}
