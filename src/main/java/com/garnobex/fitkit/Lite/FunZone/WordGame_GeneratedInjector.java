package com.garnobex.fitkit.Lite.FunZone;

public interface WordGame_GeneratedInjector {
  void injectWordGame(WordGame wordGame);
}
