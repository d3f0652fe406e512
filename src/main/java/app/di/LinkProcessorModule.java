/*
 * Builds the LinkProcessor by forwarding the documents, page-data and account repositories, the
 * DocumentStore and a WorkScheduler to FeatureFactory.
 */
package app.di;

import app.data.AccountRepository;
import app.data.DocumentStore;
import app.data.DocumentsRepository;
import app.data.LinkProcessor;
import app.data.PageDataRepository;
import app.work.WorkScheduler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LinkProcessorModule implements Factory {
  public static LinkProcessor provideLinkProcessor(FeatureFactory factory,
      DocumentsRepository documentsRepository, PageDataRepository pageDataRepository,
      AccountRepository accountRepository, DocumentStore documentStore, WorkScheduler syncScheduler) {
    // Here the WorkScheduler parameter is named syncScheduler, and a null from createLinkProcessor
    // raises NullPointerException through checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(factory.createLinkProcessor(documentsRepository, pageDataRepository, accountRepository, documentStore, syncScheduler));
  }
}
